/*
 * Maps rows of the category table: the inherited id plus key and title. Getters return the stored
 * text after unescapeHtml4, while setters store the given text unchanged. save and delete have
 * empty bodies.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = Category.TABLE_NAME)
public class Category extends CustomIdentifierModel {
	// Database information
	public static final String TABLE_NAME = "category";
	
	public static final String COL_NAME_KEY = "key";
	public static final String COL_NAME_TITLE = "title";
	
	@DatabaseField(columnName = COL_NAME_KEY)
	protected String key;

	@DatabaseField(columnName = COL_NAME_TITLE)
	protected String title;
	
    public void save() {

    }
    
    public void delete() {

    }
    
	public String getKey() {
		// Unescaping on read turns entities back into characters: a stored "A &amp; B" is returned
		// as "A & B".
		return StringEscapeUtils.unescapeHtml4(key);
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return StringEscapeUtils.unescapeHtml4(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
