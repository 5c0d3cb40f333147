/*
 * Stores and reads news rows. findLatestNews returns the rows whose created_at is not in the
 * future. insertFromJsonObject works as an upsert: it takes id, created_at, title, content and
 * sort from the JSON, converts created_at from seconds to milliseconds, looks the id up through
 * the helper's News DAO, and deletes any match through deleteFromJsonObject before running a
 * formatted raw INSERT. Both raw statements go through executeRawQueryWithoutFeedback.
 */
package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.News;

public class NewsDao extends ModelDao<News> {

    /**
     * Holds the row found by the last insertFromJsonObject lookup, or null; it is overwritten on
     * every call.
     */
    public News news;

    public NewsDao() throws SQLException {
        super(News.class);
    }

    public List<News> findLatestNews() {
        QueryBuilder<News, Integer> queryBuilder = queryBuilder();
        try {
            // Keeps rows whose created_at is at or before the current time in epoch milliseconds.
            queryBuilder.where().le("created_at", new Date());
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute findLatestNews().", e);
            // The SQLException is logged and then rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * The columns are listed as id, title, content, sort, created_at; title and content go inside
     * double quotes, while the other three are pre-quoted literals.
     */
    public static final String insertQuery = "INSERT INTO %s (%s, %s, %s, %s, %s) VALUES(%s, \"%s\", \"%s\", %s, %s)";

    public static final String deleteQuery = "DELETE FROM news WHERE id = %s";

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String jsonMemberID) {

    }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject) {
        // These defaults apply to any missing key, so a row without created_at gets the epoch
        // start.
        String id = "0";
        String created_at = "0";
        String title = "";
        String content = "";
        String sort = "0";

        try {
            if (jsonObject.has("id")) {
                id = jsonObject.getString("id");
            }

            if (jsonObject.has("created_at")) {
                // Appending three zeros turns epoch seconds into milliseconds, so "1500000000"
                // becomes "1500000000000". This matches the millisecond comparison in
                // findLatestNews.
                created_at = jsonObject.getString("created_at") + "000";
            }

            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }

            if (jsonObject.has("content")) {
                content = jsonObject.getString("content");
            }

            if (jsonObject.has("sort")) {
                sort = jsonObject.getString("sort");
            }

            // A non-numeric id throws NumberFormatException from parseInt, which escapes the
            // JSONException handler.
            this.news = DatabaseManager.getInstance().getHelper().getNewsDao().findById(Integer.parseInt(id));

            // Deleting the old row first lets the INSERT keep the same id.
            if (this.news != null) {
                this.deleteFromJsonObject(jsonObject);
            }

            // The value order must follow the column order in insertQuery. Title and content are
            // HTML-escaped, while id, sort and created_at use sqlLiteral.
            String query = String.format(
                    NewsDao.insertQuery,
                    "news",
                    "id",
                    "title",
                    "content",
                    "sort",
                    "created_at",
                    sqlLiteral(id),
                    StringEscapeUtils.escapeHtml4(title),
                    StringEscapeUtils.escapeHtml4(content),
                    sqlLiteral(sort),
                    sqlLiteral(created_at)
            );

            executeRawQueryWithoutFeedback(query);

        } catch (JSONException e) {
            // Parse failures are only logged, so the row is left as it was, or stays deleted if
            // the delete already ran.
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject) {
        try {
            // Without an id key nothing is deleted.
            if (jsonObject.has("id")) {
                String id = jsonObject.getString("id");
                String query = String.format(
                        NewsDao.deleteQuery,
                        sqlLiteral(id)
                );

                executeRawQueryWithoutFeedback(query);
            }
        } catch (JSONException e) {
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    /**
     * Single-quotes the value and doubles inner quotes, so 12'3 becomes '12''3'.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
