/*
 * Stores and searches memberItem rows. searchByInputText runs an ORMLite LIKE query sorted by
 * value. insertFromJsonObject works as an upsert: it reads id and value from the JSON, looks the
 * id up through the DatabaseManager helper's MemberItem DAO, and, if a row exists, removes it
 * through deleteFromJsonObject before running a formatted raw INSERT. Both raw statements go
 * through executeRawQueryWithoutFeedback.
 */
package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.MemberItem;

public class MemberItemDao extends ModelDao<MemberItem> {

    /**
     * Set by each insertFromJsonObject call to the row found for the incoming id, or null; that
     * method only reads it for its existence check.
     */
    private MemberItem memberItem;

    public MemberItemDao() throws SQLException {
        super(MemberItem.class);
    }

    public List<MemberItem> searchByInputText(String inputText) {
        QueryBuilder<MemberItem, Integer> queryBuilder = queryBuilder();
        try {
            // No % wildcards are added here, so a substring search needs the caller to supply
            // them; "ab" alone matches only values equal to "ab" under LIKE.
            queryBuilder.where().like("value", inputText);
            queryBuilder.orderBy("value", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute searchByInputText().", e);
            // The SQLException is logged and then rethrown unchecked, so callers need no throws
            // clause but still see the failure.
            throw new RuntimeException(e);
        }
    }

    /**
     * The placeholders are the table, the two column names, the id literal and the value, which is
     * placed inside double quotes.
     */
    public static final String insertQuery = "INSERT INTO %s (%s, %s) VALUES (%s, \"%s\")";

    public static final String deleteQuery = "DELETE FROM memberItem WHERE id = %s";

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String jsonMemberID) {

    }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject) {
        // These defaults apply when a key is absent, giving id "0" and an empty value.
        String id = "0";
        String value = "";

        try {
            if (jsonObject.has("id")) {
                id = jsonObject.getString("id");
            }

            if (jsonObject.has("value")) {
                value = jsonObject.getString("value");
            }

            // A non-numeric id makes Integer.parseInt throw NumberFormatException, which the
            // JSONException handler below does not catch.
            this.memberItem = DatabaseManager.getInstance().getHelper().getMemberItemDao().findById(Integer.parseInt(id));

            // Removing the existing row first lets the INSERT reuse the same id without hitting an
            // existing primary key.
            if (this.memberItem != null) {
                this.deleteFromJsonObject(jsonObject);
            }

            // The value is HTML-escaped before storage, so "a&b" is stored as "a&amp;b".
            String query = String.format(
                    MemberItemDao.insertQuery,
                    "memberItem",
                    "id",
                    "value",
                    sqlLiteral(id),
                    StringEscapeUtils.escapeHtml4(value)
            );

            executeRawQueryWithoutFeedback(query);

        } catch (JSONException e) {
            // JSON errors are logged at debug level and swallowed, so in that case nothing is
            // inserted.
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject) {
        // Without an id key no statement runs.
        try {
            if (jsonObject.has("id")) {
                String id = jsonObject.getString("id");
                String query = String.format(
                        MemberItemDao.deleteQuery,
                        sqlLiteral(id)
                );

                executeRawQueryWithoutFeedback(query);
            }
        } catch (JSONException e) {
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
