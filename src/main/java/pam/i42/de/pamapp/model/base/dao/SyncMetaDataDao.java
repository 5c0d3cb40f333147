/*
 * Manages the sync_meta_data table, which holds one row per synced entity type with its endpoint
 * link, extra path parameters, ordering value, sync type and last sync time. init() builds rows
 * for pages, keywords, optionally news, categories and members, then saves them through the
 * inherited saveAll. getLastSyncDate() reads the newest last_sync across all rows. The JSON import
 * and delete hooks required by ModelDao are empty here, so this table is filled only by init() and
 * by callers saving SyncMetaData directly.
 */
package pam.i42.de.pamapp.model.base.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.MemberItem;
import pam.i42.de.pamapp.model.om.News;
import pam.i42.de.pamapp.model.om.Page;
import pam.i42.de.pamapp.util.Global;

public class SyncMetaDataDao extends ModelDao<SyncMetaData> {
    /**
     * The log tag is the model's class name, not this DAO's.
     */
    private static final String TAG = SyncMetaData.class.getName();

    public SyncMetaDataDao() throws SQLException {
        super(SyncMetaData.class);
    }

    public Date getLastSyncDate() {
        Date date = null;
        QueryBuilder<SyncMetaData, Integer> builder = queryBuilder();
        // Sorting last_sync descending with a limit of 1 yields the most recent sync time. The
        // result is null when the table is empty, when that row has no date, or when the query
        // fails; a failure is only logged.
        builder.orderBy(SyncMetaData.COL_NAME_LAST_SYNC, false);
        builder.limit(1L);

        try {
            SyncMetaData metaData = builder.queryForFirst();
            if (metaData != null) {
                date = metaData.getLastSync();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Cannot execute query", e);
        }
        return date;
    }


    public void init() {
        SyncMetaData newsMetaData = new SyncMetaData();
        if (Global.HAVE_NEWS) {
            newsMetaData.setClassName(News.class.getName());
            newsMetaData.setDisplayName(News.class.getSimpleName());
            newsMetaData.setLink(SyncMetaData.SYNC_URL + "news/0/");
            newsMetaData.setOrder(20);
            newsMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);

        }
        SyncMetaData pageMetaData = new SyncMetaData();
        pageMetaData.setClassName(Page.class.getName());
        pageMetaData.setDisplayName(Page.class.getSimpleName());
        pageMetaData.setLink(SyncMetaData.SYNC_URL + "page/");
        // Two different string constants are compared, so this is false and the page link stays
        // SYNC_URL + "page/".
        if ("HCI".equals("VARTA")) {
            pageMetaData.setLink("http://backend2.example/api/page/");
        }
        pageMetaData.setOrder(10);
        pageMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);

        SyncMetaData categoryMetaData = new SyncMetaData();
        // The negated comparison of different constants is true, so the category row is always
        // filled.
        if (!"HCI".equals("BETTBIKE")) {
            categoryMetaData.setClassName(Category.class.getName());
            categoryMetaData.setDisplayName(Category.class.getSimpleName());
            categoryMetaData.setLink(SyncMetaData.SYNC_URL + "category/");
            categoryMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);
            categoryMetaData.setExtraParams("YOUR_PROJECT_KEY/");
        }

        SyncMetaData keywordMetaData = new SyncMetaData();
        keywordMetaData.setClassName(Keyword.class.getName());
        keywordMetaData.setDisplayName(Keyword.class.getSimpleName());
        keywordMetaData.setLink(SyncMetaData.SYNC_URL + "keyword/");
        keywordMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);
        keywordMetaData.setExtraParams("YOUR_PROJECT_KEY/");

        SyncMetaData memberItemMetaData = new SyncMetaData();
        if ("HCI".equals("BETTBIKE")) {
            memberItemMetaData.setClassName(MemberItem.class.getName());
            memberItemMetaData.setDisplayName(MemberItem.class.getSimpleName());
            memberItemMetaData.setLink(SyncMetaData.SYNC_URL + "keywordBettBike/");
            memberItemMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);
            memberItemMetaData.setExtraParams("YOUR_PROJECT_KEY/");
        }


        SyncMetaData memberMetaData = new SyncMetaData();
        memberMetaData.setClassName(Member.class.getName());
        memberMetaData.setDisplayName(Member.class.getSimpleName());
        // The first two tests are false and "PAM".equals("PAM") is true, so the member link
        // becomes SYNC_URL + "profileupdate/" and the last branch is not taken.
        if ("HCI".equals("BETTBIKE")) {
            memberMetaData.setLink(SyncMetaData.SYNC_URL + "profileupdateBettAndBike/");
        } else if ("HCI".equals("VARTA")) {
            memberMetaData.setLink(SyncMetaData.SYNC_URL + "updestates/");
        }else if ("PAM".equals("PAM")){
            memberMetaData.setLink(SyncMetaData.SYNC_URL + "profileupdate/");
        } else {
            memberMetaData.setLink(SyncMetaData.SYNC_URL + "profile/");
        }
        memberMetaData.setSyncType(SyncMetaData.SyncType.SYNC_UPDATES_ONLY);
        memberMetaData.setExtraParams("YOUR_PROJECT_KEY/");

        // The rows are saved in this order: page, keyword, news (only with HAVE_NEWS), category,
        // member. Only page (10) and news (20) set an order value, and the others keep the int
        // default of 0.
        List<SyncMetaData> syncList = new ArrayList<>();

        syncList.add(pageMetaData);
        syncList.add(keywordMetaData);
        if ("HCI".equals("BETTBIKE")) {
            syncList.add(memberItemMetaData);
        }
        if (!"HCI".equals("BETTBIKE")) {
          if(!"HCI".equals("VARTA") && Global.HAVE_NEWS) {
              syncList.add(newsMetaData);
          }
            syncList.add(categoryMetaData);
        }
        syncList.add(memberMetaData);
        this.saveAll(syncList);
    }

    /**
     * These JSON hooks do nothing for this table.
     */
    @Override
    public void insertFromJsonObject(JSONObject jsonObject) {}

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String parentMemberKey) {
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject) {}
}
