/*
 * ORMLite entity for the memberHasKeywords join table, where each row pairs one member ID with one
 * keyword ID; Member.getMemberHasKeywords finds these rows by the memberID column. Both IDs are
 * primitive ints, so an unset one reads as 0.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = MemberHasKeywords.TABLE_NAME)
public class MemberHasKeywords extends CustomIdentifierModel {
	public static final String TABLE_NAME = "memberHasKeywords";
	
	public static final String COL_NAME_MEMBERID = "memberID";
	public static final String COL_NAME_KEYWORDID = "keywordID";
	
	@DatabaseField(columnName = COL_NAME_MEMBERID)
	protected int memberID;	
	
	@DatabaseField(columnName = COL_NAME_KEYWORDID)
	protected int keywordID;
	
	public int getMemberID() {
		return memberID;
	}

	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}	

	public int getKeywordID() {
		return keywordID;
	}

	public void setKeywordID(int keywordID) {
		this.keywordID = keywordID;
	}

	/**
	 * Static, so the table name is available without an instance.
	 */
	public static String getTableName() {
		return TABLE_NAME;
	}
	
    public void save() {

    }
    
    public void delete() {

    }
}
