/*
 * ORMLite entity for the memberHasImages table, linking a member by its integer memberID to one
 * image URL and a type string. Values are stored and returned exactly as given, with no entity
 * decoding, and the static getTableName exposes TABLE_NAME for code that builds queries without an
 * instance.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = MemberHasImages.TABLE_NAME)
public class MemberHasImages extends CustomIdentifierModel {
	public static final String TABLE_NAME = "memberHasImages";
	
	public static final String COL_NAME_MEMBERID = "memberID";
	public static final String COL_NAME_TYPE = "type";
	public static final String COL_NAME_IMAGEURL = "imageURL";
	
	/**
	 * A primitive int, so an unset member reference reads as 0 rather than null.
	 */
	@DatabaseField(columnName = COL_NAME_MEMBERID)
	protected int memberID;	
	
	@DatabaseField(columnName = COL_NAME_TYPE)
	protected String type;
	
	@DatabaseField(columnName = COL_NAME_IMAGEURL)
	protected String imageURL;
	
	public int getMemberID() {
		return memberID;
	}

	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}	

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public static String getTableName() {
		return TABLE_NAME;
	}
	
    public void save() {

    }
    
    public void delete() {

    }
}
