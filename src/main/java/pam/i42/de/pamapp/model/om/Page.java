/*
 * ORMLite entity for the page table holding a title, a type and a content text. All three are
 * stored as given and decoded from HTML entities on each read, so content saved as &lt;b&gt; is
 * returned as <b>.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = Page.TABLE_NAME)
public class Page extends CustomIdentifierModel {
	// Database information
	public static final String TABLE_NAME = "page";
	
	public static final String COL_NAME_TITLE = "title";
	public static final String COL_NAME_CONTENT = "content";
	/**
	 * The pageType field maps to a column named type, not pageType.
	 */
	public static final String COL_NAME_PAGETYPE = "type";
	
	@DatabaseField(columnName = COL_NAME_TITLE)
	protected String title;

	@DatabaseField(columnName = COL_NAME_PAGETYPE)
	protected String pageType;
	
	@DatabaseField(columnName = COL_NAME_CONTENT)
	protected String content;
	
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

	public String getPageType() {
		return StringEscapeUtils.unescapeHtml4(pageType);
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	/**
	 * Decoding runs on every call; for long content, keep the returned string rather than calling
	 * this repeatedly.
	 */
	public String getContent() {
		return StringEscapeUtils.unescapeHtml4(content);
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
}
