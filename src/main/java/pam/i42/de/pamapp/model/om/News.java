/*
 * Maps rows of the news table: the inherited id, title, content, a sort number and a creation
 * time. Title and content pass through unescapeHtml4 when read, so entities stored in the columns
 * reach callers as plain characters. Setters store text as given, and save and delete have empty
 * bodies.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = News.TABLE_NAME)
public class News extends CustomIdentifierModel {
	// Database information
	public static final String TABLE_NAME = "news";
	
	public static final String COL_NAME_TITLE = "title";
	public static final String COL_NAME_CONTENT = "content";
	public static final String COL_NAME_SORT = "sort";
	// epoch milliseconds, as NewsDao writes it
	public static final String COL_NAME_CREATED = "created_at";
	
	@DatabaseField(columnName = COL_NAME_TITLE)
	protected String title;

	@DatabaseField(columnName = COL_NAME_CONTENT)
	protected String content;
	
	@DatabaseField(columnName = COL_NAME_SORT)
	protected int sort;
	
	/**
	 * DATE_LONG has ORMLite store the Date as a long instead of as text, so the column orders and
	 * compares numerically.
	 */
	@DatabaseField(columnName = COL_NAME_CREATED, dataType = DataType.DATE_LONG)
	protected Date created;
	
    public void save() {

    }
    
    public void delete() {

    }
    
	public String getTitle() {
		return StringEscapeUtils.unescapeHtml4(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Same unescaping as the title: stored entities such as &lt; come back as <.
	 */
	public String getContent() {
		return StringEscapeUtils.unescapeHtml4(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
