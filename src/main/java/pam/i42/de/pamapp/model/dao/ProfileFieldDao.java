/*
 * Searches and stores profileField rows, which hold key/value pairs per member.
 * getMemberWithProfileParameter applies search parameters one at a time on a single query builder.
 * From the second parameter on, each query is limited to the memberIDs returned by the one before,
 * so the final list keeps the members that satisfy each parameter in turn. getDistinctProfileField
 * lists label/key pairs. insertFromJsonObjectWithMemberID adds one raw-SQL row per call, and
 * deleteFromJsonObject removes a row by id.
 */
package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.ProfileField;

public class ProfileFieldDao extends ModelDao<ProfileField> {

    public ProfileFieldDao() throws SQLException {
        super(ProfileField.class);
    }

    /**
     * The placeholders are the table, six column names, the memberID literal, four double-quoted
     * text values and the sort literal.
     */
    public static final String insertQuery = "INSERT INTO %s (%s, %s, %s, %s, %s, %s) VALUES(%s, \"%s\", \"%s\", \"%s\",\"%s\", %s)";
    public static final String updateQuery =
            "UPDATE %s SET %s=\"%s\", %s=\"%s\", %s=\"%s\", %s=\"%s\", %s=%s WHERE %s=%s";
    public static final String deleteQuery = "DELETE FROM profileField WHERE id = %s";

    /**
     * selectionParameters and selectionValues are read by the same index, so the values list must
     * be at least as long. An empty parameter list returns null. rfwmemberIDList supplies
     * candidates for search_rfw, search_tip and search_good.
     */
    public List<ProfileField> getMemberWithProfileParameter(ArrayList<String> selectionParameters, ArrayList<String> selectionValues, ArrayList<Integer> rfwmemberIDList) {
        List<ProfileField> profileItems = null;
        QueryBuilder<ProfileField, Integer> queryBuilder = queryBuilder();
        // The CASTs compare the stored text numerically. A room value "3" checked against "2"
        // passes because 3 >= 2. The price templates also exclude rows whose value is '0'.
        String roomCastWhere = "CAST(%s AS INT) >= CAST(%s AS NUMERIC) AND %s = %s";
        String priceToCastWhere = "CAST(%s AS INT) <= CAST(%s AS NUMERIC) AND %s != '0' AND %s = %s";
        String priceFromCastWhere = "CAST(%s AS INT) >= CAST(%s AS NUMERIC) AND %s != '0' AND %s = %s";
        try {
            // Only memberID is selected, so the ProfileField objects returned are used here just
            // to carry member ids.
            queryBuilder.selectColumns("memberID");
            ArrayList<Integer> memberIDs = new ArrayList<>();
            for(int i = 0; i < selectionParameters.size(); i++){
                String param = selectionParameters.get(i);
                String value1 = selectionValues.get(i);
                // A comma list such as "A,B" becomes ["A","B"] for the IN clauses of search_tr.
                // Other cases use the whole value1.
                String[] values = value1.split(",");
                // On the first parameter profileItems is still null, so the else branch runs
                // without a memberID restriction.
                if (profileItems != null){
                    // narrow the search down to the members found by the previous parameters
                    memberIDs.clear();
                    for(ProfileField item: profileItems){
                        memberIDs.add(item.getMemberID());
                    }
                    switch (param) {
                        case "room": {
                            String whereRaw = String.format(roomCastWhere, "value", sqlLiteral(value1), "key", sqlLiteral(param));
                            queryBuilder.where().raw(whereRaw).and().in("memberID", memberIDs);
                            break;
                        }
                        case "search_tr": {
                            // A row matches when its key is naturraum, naturraum2 or naturraum3
                            // and its value is one of the split values.
                            queryBuilder.where().like("key", "naturraum").and().in("value", values).
                                    or().
                                    like("key", "naturraum2").and().in("value", values).
                                    or().like("key", "naturraum3").and().in("value", values).
                                    and().in("memberID", memberIDs);
                            break;
                        }
                        case "search_region": {
                            // Region is matched anywhere in the value, while city and zipcode are
                            // matched as a prefix, so "80" matches zipcode "80331".
                            queryBuilder.where().like("key", "region").and().
                                    like("value", "%"+ value1 +"%").
                                    or().like("key", "city").and().like("value", value1+ "%").
                                    or().like("key", "zipcode").and().like("value", value1+ "%").
                                    and().in("memberID", memberIDs);
                            break;
                        }
                        case "search_rfw":{
                            // Keeps the rfw members that also appear in the previous result, in
                            // rfwmemberIDList order.
                            ArrayList<Integer> newMemberIDs = new ArrayList<>();
                            for (Integer rfwMemberID: rfwmemberIDList) {
                                    if (memberIDs.contains(rfwMemberID))
                                        newMemberIDs.add(rfwMemberID);
                            }
                            queryBuilder.where().in("memberID", newMemberIDs);
                            break;
                        }
                        case "search_tip":
                        case "search_tip2": {
                            ArrayList<Integer> newMemberIDs = new ArrayList<>();
                            for (Integer rfwMemberID: rfwmemberIDList) {
                                if (memberIDs.contains(rfwMemberID))
                                    newMemberIDs.add(rfwMemberID);
                            }
                            // Among those members, only rows with key "tip" and value "1" are
                            // kept.
                            queryBuilder.where().like("key", "tip").and().like("value", "1").and().in("memberID", newMemberIDs);
                            break;
                        }
                        case "search_good":
                        case "search_good2": {
                            ArrayList<Integer> newMemberIDs = new ArrayList<>();
                            for (Integer rfwMemberID: rfwmemberIDList) {
                                if (memberIDs.contains(rfwMemberID))
                                    newMemberIDs.add(rfwMemberID);
                            }
                            // Same narrowing as the tip case, but on key "goodFit" with value "1".
                            queryBuilder.where().like("key", "goodFit").and().like("value", "1").and().in("memberID", newMemberIDs);
                            break;
                        }
                        default: {
                            // A parameter name containing "To" uses the upper-bound template,
                            // otherwise the lower bound. With "priceTo" and "500" the stored value
                            // must be at most 500, not '0', and the row's key must equal "priceTo"
                            // itself.
                            if (param.contains("price")) {
                                String query = priceFromCastWhere;
                                if (param.contains("To")) {
                                    query = priceToCastWhere;
                                }
                                String whereRaw = String.format(query, "value", sqlLiteral(value1), "value", "key", sqlLiteral(param));
                                queryBuilder.where().raw(whereRaw).and().in("memberID", memberIDs);
                            } else if (!"HCI".equals("VARTA")) {
                                queryBuilder.where().like("key", param).and().like("value", value1).and().in("memberID", memberIDs);
                            }
                            break;
                        }
                    }
                } else {
                    // There are no tip or good cases in this branch, so as the first parameter
                    // those names fall to default and are matched literally as key and value.
                    switch (param) {
                        case "room": {
                            String whereRaw = String.format(roomCastWhere, "value", sqlLiteral(value1), "key", sqlLiteral(param));
                            queryBuilder.where().raw(whereRaw);
                            break;
                        }
                        case "search_tr": {
                            queryBuilder.where().like("key", "naturraum").and().in("value", values).
                                    or().like("key", "naturraum2").and().in("value", values).
                                    or().like("key", "naturraum3").and().in("value", values);
                            break;
                        }
                        case "search_region": {
                            queryBuilder.where().like("key", "region").and().
                                    like("value", "%" + value1 + "%").
                                    or().like("key", "city").and().like("value", value1 + "%").
                                    or().like("key", "zipcode").and().like("value", value1 + "%");
                            break;
                        }
                        case "search_rfw":{
                            // With no key filter, this returns one row for each profile field of
                            // every listed member, so member ids repeat in the next narrowing
                            // list.
                            queryBuilder.where().in("memberID", rfwmemberIDList);
                            break;
                        }
                        default: {
                            if (param.contains("price")) {
                                String query = priceFromCastWhere;
                                if (param.contains("To")) {
                                    query = priceToCastWhere;
                                }
                                String whereRaw = String.format(query, "value", sqlLiteral(value1), "value", "key", sqlLiteral(param));
                                queryBuilder.where().raw(whereRaw);
                            } else if (!"HCI".equals("VARTA")) {
                                queryBuilder.where().like("key", param).and().like("value", value1);
                            }
                            break;
                        }
                    }
                }
                // The result becomes the candidate set for the next parameter. The final
                // iteration's result is what the method returns.
                profileItems = queryBuilder.query();
            }

            return profileItems;
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute searchByInputText().", e);
            throw new RuntimeException(e);
        }
    }

    public List<ProfileField> getDistinctProfileField(){
        QueryBuilder<ProfileField, Integer> queryBuilder = queryBuilder();
        try {
            // Only label and key are selected, with duplicates removed, so each pair appears once.
            queryBuilder.selectColumns("label").selectColumns("key").distinct();
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e("HCI", "Cannot execute getDistinctProfileField().", e);
            throw new RuntimeException(e);

        }
    }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject) {

    }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String jsonMemberID) {
        // These defaults apply to any key missing from the JSON.
        String memberID = "0";
        String value = "";
        String label = "";
        String key = "";
        String type = "";
        String sort = "0";

        try {
            if (jsonObject.has("id")) {
                jsonObject.getString("id");
            }

            // Either branch yields a string equal to jsonMemberID. A null jsonMemberID reaches
            // sqlLiteral and throws NullPointerException there.
            memberID = jsonMemberID != "0" ? jsonMemberID : "0";

            if (jsonObject.has("value")) {
                value = jsonObject.getString("value");
            }

            if (jsonObject.has("label")) {
                label = jsonObject.getString("label");
            }

            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }

            if (jsonObject.has("key")) {
                key = jsonObject.getString("key");
            }

            if (jsonObject.has("sort")) {
                sort = jsonObject.getString("sort");
            }

            // Nothing is deleted first, so repeated calls add repeated rows. The JSON id is not
            // among the inserted columns. Text fields are HTML-escaped, so a label "A&B" is stored
            // as "A&amp;B".
            String query = String.format(
                    ProfileFieldDao.insertQuery,
                    "profileField",
                    "memberID",
                    "value",
                    "label",
                    "type",
                    "key",
                    "sort",
                    sqlLiteral(memberID),
                    StringEscapeUtils.escapeHtml4(value),
                    StringEscapeUtils.escapeHtml4(label),
                    StringEscapeUtils.escapeHtml4(type),
                    StringEscapeUtils.escapeHtml4(key),
                    sqlLiteral(sort)
            );

            executeRawQueryWithoutFeedback(query);

        } catch (JSONException e) {
            // JSON errors are logged at debug level and the row is skipped.
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject) {
        try {
            // Without an id key no statement runs.
            if (jsonObject.has("id")) {
                String id = jsonObject.getString("id");
                String query = String.format(
                        ProfileFieldDao.deleteQuery,
                        sqlLiteral(id)
                );

                executeRawQueryWithoutFeedback(query);
            }
        } catch (JSONException e) {
            Log.d("HCI", "Cannot parse json", e);
        }
    }

    /**
     * Single-quotes the value and doubles inner quotes, so 1'0 becomes '1''0'.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
