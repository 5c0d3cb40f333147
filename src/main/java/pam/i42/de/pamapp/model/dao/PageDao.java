/*
 * Stores pages from JSON using raw SQL. insertFromJsonObject reads id, title, content and type,
 * falling back to "0" or empty strings for missing keys. It deletes any row with the same id and
 * then inserts, so a page arriving again is replaced rather than duplicated. Text columns are
 * HTML-escaped on the way in, and SQL or JSON errors are only logged, never thrown. The
 * member-scoped insert has an empty body here.
 */
package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import java.sql.SQLException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.Page;

/**
 * The PageDao class extends the abstract ModelDao class by methods that operate on the Page model
 *
 */
public class PageDao extends ModelDao<Page>
{
    public static final String insertQuery = "INSERT INTO page (id, title, content, type) VALUES (?, ?, ?, ?)";
    public static final String deleteQuery = "DELETE FROM page WHERE id = ?";

    public PageDao() throws SQLException
    {
        super( Page.class );
    }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String memberID) { }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject)
    {
        try
        {
            // Checking has first avoids getString, which throws JSONException for a missing key,
            // so a partial object still yields a row.
            String id = jsonObject.has( "id" ) ? jsonObject.getString( "id" ) : "0";
            String title = jsonObject.has( "title" ) ? jsonObject.getString( "title" ) : "";
            String content = jsonObject.has( "content" ) ? jsonObject.getString( "content" ) : "";
            String type = jsonObject.has( "type" ) ? jsonObject.getString( "type" ) : "";

            //delete the old page, if any
            deleteFromJsonObject( jsonObject );

            // escapeHtml4 turns characters such as & into entities like &amp; in title, content
            // and type; the id is bound unchanged.
            executeRaw( insertQuery, id, StringEscapeUtils.escapeHtml4( title ), StringEscapeUtils.escapeHtml4( content ), StringEscapeUtils.escapeHtml4( type ) );
        }
        catch( JSONException | SQLException e )
        {
            // Errors stop at this log; callers get no result telling them the insert did not
            // happen.
            Log.d( "HCI", "Cannot insert page", e );
        }
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject)
    {
        try
        {
            // Without an id there is no row to match, so nothing is deleted.
            if( jsonObject.has( "id" ) )
            {
                executeRaw( deleteQuery, jsonObject.getString( "id" ) );
            }
        }
        catch( JSONException | SQLException e )
        {
            Log.d( "HCI", "Cannot delete page", e );
        }
    }
}
