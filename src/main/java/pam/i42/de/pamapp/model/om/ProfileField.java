/*
 * ORMLite entity for the profileField table: each row is one labeled value belonging to a member,
 * with an integer sort, a key and a type. Member.getProfileFields selects these rows by memberID,
 * and Synchronizer writes them through the profile field DAO or through a raw INSERT that
 * HTML-escapes value, label and key. The text getters undo that escaping, so escaped storage and
 * decoded reading match.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = ProfileField.TABLE_NAME)
public class ProfileField extends CustomIdentifierModel {
	public static final String TABLE_NAME = "profileField";
	
	public static final String COL_NAME_MEMBERID = "memberID";
	public static final String COL_NAME_VALUE = "value";
	public static final String COL_NAME_LABEL = "label";
	public static final String COL_NAME_SORT = "sort";
	public static final String COL_NAME_TYPE = "type";
	public static final String COL_NAME_KEY = "key";
	
	@DatabaseField(columnName = COL_NAME_MEMBERID)
	protected int memberID;	
	
	@DatabaseField(columnName = COL_NAME_VALUE)
	protected String value;
	
	@DatabaseField(columnName = COL_NAME_LABEL)
	protected String label;
	
	/**
	 * A primitive int, so it can never be null in Java; an unset sort reads as 0.
	 */
	@DatabaseField(columnName = COL_NAME_SORT)
	protected int sort;
	
	@DatabaseField(columnName = COL_NAME_TYPE)
	protected String type;
	
	@DatabaseField(columnName = COL_NAME_KEY)
	protected String key;
	
	public int getMemberID() {
		return memberID;
	}

	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}	

	public String getValue() {
		return StringEscapeUtils.unescapeHtml4(value);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return StringEscapeUtils.unescapeHtml4(label);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getType() {
		return StringEscapeUtils.unescapeHtml4(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return StringEscapeUtils.unescapeHtml4(key);
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Static, so raw queries can name the table without an instance.
	 */
	public static String getTableName() {
		return TABLE_NAME;
	}
	
    public void save() {

    }
    
    public void delete() {

    }
}
