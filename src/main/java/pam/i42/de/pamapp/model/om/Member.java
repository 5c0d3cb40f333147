/*
 * Maps one row of the member table through ORMLite annotations and gives access to its related
 * rows. Header, subheader and email are stored as they arrive and decoded from HTML entities only
 * when read, while image, rating, location, category and premium values pass through unchanged.
 * Profile fields and keyword links are not held on the object; each call looks them up afresh
 * through the shared DatabaseManager, using this member's inherited id.
 */
package pam.i42.de.pamapp.model.om;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.om.CustomIdentifierModel;

@DatabaseTable(tableName = Member.TABLE_NAME)
public class Member extends CustomIdentifierModel {
	// Database information
	public static final String TABLE_NAME = "member";
	
	public static final String COL_NAME_HEADER = "header";
	public static final String COL_NAME_SUBHEADER = "subheader";
	public static final String COL_NAME_EMAIL = "email";
	public static final String COL_NAME_AVATAR = "avatar";
	public static final String COL_NAME_IMAGE1 = "image1";
	public static final String COL_NAME_IMAGE2 = "image2";
	public static final String COL_NAME_IMAGE3 = "image3";
	public static final String COL_NAME_RATING = "rating";
	public static final String COL_NAME_RATING_COUNT = "rating_count";
	public static final String COL_NAME_CATEGORY = "category";
	public static final String COL_NAME_DISTANZ = "distanz";
	public static final String COL_NAME_LATITUDE = "latitude";
	public static final String COL_NAME_LONGITUDE = "longitude";
	public static final String COL_NAME_PREMIUM = "premium";
	
	@DatabaseField(columnName = COL_NAME_HEADER)
	protected String header;

	@DatabaseField(columnName = COL_NAME_SUBHEADER)
	protected String subheader;	
	
	@DatabaseField(columnName = COL_NAME_EMAIL)
	protected String email;	
	
	@DatabaseField(columnName = COL_NAME_AVATAR)
	protected String avatar;
	
	@DatabaseField(columnName = COL_NAME_IMAGE1)
	protected String image1;
	
	@DatabaseField(columnName = COL_NAME_IMAGE2)
	protected String image2;
	
	@DatabaseField(columnName = COL_NAME_IMAGE3)
	protected String image3;
	
	/**
	 * Wrapper types let these columns stay null instead of defaulting to zero, so callers that
	 * unbox the getters must check for null first.
	 */
	@DatabaseField(columnName = COL_NAME_RATING)
	protected Integer rating;
	
	@DatabaseField(columnName = COL_NAME_RATING_COUNT)
	protected Integer ratingCount;

	@DatabaseField(columnName = COL_NAME_DISTANZ)
	protected Float distanz;
	
	@DatabaseField(columnName = COL_NAME_LATITUDE)
	protected Float latitude;
	
	@DatabaseField(columnName = COL_NAME_LONGITUDE)
	protected Float longitude;
	
	@DatabaseField(columnName = COL_NAME_CATEGORY)
	protected Integer category;
	
	@DatabaseField(columnName = COL_NAME_PREMIUM)
	protected Integer premium;
	
	/**
	 * Runs a new query on every call, selecting the profile field rows whose memberID column
	 * equals this member's id; nothing is cached, so repeated calls hit the database again and see
	 * changes made in between.
	 */
	public List<ProfileField> getProfileFields() {
		return DatabaseManager.getInstance().getHelper().getProfileFieldDao().findBy(ProfileField.COL_NAME_MEMBERID, id);
	}
	
	/**
	 * Same lookup as getProfileFields but against the keyword link table; it returns link rows,
	 * not Keyword objects, so each keywordID must be resolved separately to get a title.
	 */
	public List<MemberHasKeywords> getMemberHasKeywords() {
		return DatabaseManager.getInstance().getHelper().getMemberHasKeywordsDao().findBy(MemberHasKeywords.COL_NAME_MEMBERID, id);
	}
	
	/**
	 * Decodes on every read, so a stored Caf&eacute; is returned as Café while the field keeps the
	 * encoded text; a null header returns null.
	 */
	public String getHeader() {
		return StringEscapeUtils.unescapeHtml4(header);
	}

	/**
	 * Stores the value as given, with no encoding, so a literal &amp; set here comes back from the
	 * getter as &.
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	public String getSubheader() {
		return StringEscapeUtils.unescapeHtml4(subheader);
	}

	public void setSubheader(String subheader) {
		this.subheader = subheader;
	}

	public String getEmail() {
		return StringEscapeUtils.unescapeHtml4(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Image columns are returned raw, without the entity decoding applied to the text columns.
	 */
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}
	
	public Integer getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(Integer ratingCount) {
		this.ratingCount = ratingCount;
	}
	
	public Float getDistanz() {
		return distanz;
	}

	public void setDistanz(Float distanz) {
		this.distanz = distanz;
	}
	
	public Float getLatitude() {
		return latitude;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
	
	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}
	
	public Integer getPremium() {
		return premium;
	}

	public void setPremium(Integer premium) {
		this.premium = premium;
	}
	
    public void save() {

    }
    
    public void delete() {

    }
}
