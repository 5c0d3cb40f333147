/*
 * ORMLite entity for the keyword table with one text column; the Java field title is stored in a
 * column named value, so column-based queries must use COL_NAME_TITLE rather than the field name.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = Keyword.TABLE_NAME)
public class Keyword extends CustomIdentifierModel {
	// Database information
	public static final String TABLE_NAME = "keyword";
	
	public static final String COL_NAME_TITLE = "value";
	
	@DatabaseField(columnName = COL_NAME_TITLE)
	protected String title;
	
    public void save() {

    }
    
    public void delete() {

    }
    
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
