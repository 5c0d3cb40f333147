package pam.i42.de.pamapp.model.base.om;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import pam.i42.de.pamapp.model.base.DatabaseManager;

@DatabaseTable(tableName = SyncMetaData.TABLE_NAME)
public class SyncMetaData extends GeneratedIdentifierModel {

    public static final String TABLE_NAME = "sync_meta_data";
    public static final String COL_NAME_CLASS_NAME = "class_name";
    public static final String COL_NAME_LINK = "link";
    public static final String COL_NAME_EXTRA_PARAMS = "extra_params";
    public static final String COL_NAME_DISPLAY_NAME = "display_name";
    public static final String COL_NAME_ORDER = "order";
    /**
     * Stored as epoch milliseconds in a nullable column. Null means the type was never synced, and
     * getLink then sends "0".
     */
    public static final String COL_NAME_LAST_SYNC = "last_sync";
    public static final String COL_NAME_SYNC_TYPE = "sync_type";
    public static final String COL_NAME_POST = "post";
    public static final String COL_NAME_GET = "get";

    public static final String SYNC_URL = "https://api.example/api/";

    /**
     * Shows the Value of class_name
     */
    @DatabaseField(columnName = COL_NAME_CLASS_NAME)
    protected String className;

    /**
     * Shows the complete value of the link @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_LINK)
    protected String link;

    /**
     * Shows the complete value of the extra_params @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_EXTRA_PARAMS)
    protected String extraParams;

    /**
     * Shows the complete value of the order @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_ORDER)
    protected int order;

    /**
     * Shows the complete value of the display_name @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_DISPLAY_NAME)
    protected String displayName;

    /**
     * Shows the complete value of the last_sync @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_LAST_SYNC, canBeNull = true, dataType = DataType.DATE_LONG)
    protected Date lastSync;

    /**
     * Shows the complete value of the sync_type @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_SYNC_TYPE)
    protected int syncType = SyncType.SYNC_ALL;

    /**
     * Shows the complete value of the post @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_POST, defaultValue = "0")
    protected boolean post = false;

    /**
     * Shows the complete value of the get @DatabaseField
     */
    @DatabaseField(columnName = COL_NAME_GET, defaultValue = "1")
    protected boolean get = true;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the bare stored link, without the extra params and timestamp that getLink appends.
     */
    public String getOnlyLink() {
        return link;
    }

    /**
     * Returns the link followed by the extra params and the last sync time in seconds ("0" if never synced).
     */
    public String getLink() {
        // Milliseconds are cut to whole seconds, so a lastSync of 90,500 ms gives "90". With link
        // "x/" and extra params "k/" the result is "x/k/90". With no extra params and no sync yet
        // it is "x/0". A null link yields a string starting with "null".
        String _lastSync = "0";
        if (lastSync != null) {
            _lastSync = String.valueOf(lastSync.getTime() / 1000);
        }
        String extra = "";
        if (extraParams != null) {
            extra = extraParams;
        }
        return link + extra + _lastSync;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Date getLastSync() {
        return lastSync;
    }

    public void setLastSync(Date lastSync) {
        this.lastSync = lastSync;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public boolean isPost() {
        return post;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save() {
        // Saves through the shared DAO, so createOrUpdate picks between insert and update.
        DatabaseManager.getInstance().getHelper().getSyncMetaDataDao().save(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete() {
        DatabaseManager.getInstance().getHelper().getSyncMetaDataDao().deleteObject(this);
    }

    /**
     * Plain int constants stored in the sync_type column. New rows default to SYNC_ALL unless set
     * otherwise, and renumbering these changes the meaning of rows already stored.
     */
    public static class SyncType {
        public static final int SYNC_ALL = 1;
        public static final int SYNC_UPDATES_ONLY = 2;
    }
}
