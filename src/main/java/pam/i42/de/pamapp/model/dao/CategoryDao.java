/*
 * Stores categories that arrive as JSON objects in the category table, using raw SQL run by the
 * inherited executeRawQueryWithoutFeedback. insertFromJsonObject reads id, key and title, deletes
 * any row that already has that id through deleteFromJsonObject, and then inserts a new row, so an
 * incoming object replaces the stored one. The delete binds the id as a parameter, while the
 * insert formats the values into the statement text. The member-ID variant of insert does nothing.
 */
package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import java.sql.SQLException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.Category;

/**
 * The CategoryDao class extends the abstract ModelDao class by mehtods that operate on the Category model
 *
 */
public class CategoryDao extends ModelDao<Category>
{
    /**
     * The placeholders are the table and three column names, then id unquoted and key and title
     * inside double quotes, e.g. id 7 gives VALUES (7, "k", "t").
     */
    public static final String insertQuery = "INSERT INTO %s (%s, %s, %s) VALUES (%s, \"%s\", \"%s\")";
    public static final String deleteQuery = "DELETE FROM category WHERE id = ?";
    /**
     * Holds the result of the most recent existence lookup and is overwritten on each insert call.
     */
    private Category category;


    public CategoryDao() throws SQLException
    {
        super( Category.class );
    }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String memberID) { }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject)
    {
        // These defaults apply when a key is missing, so an object without "id" is handled as id
        // 0.
        String id = "0";
        String key = "";
        String title = "";
        try
        {
            // A non-numeric id makes Integer.parseInt below throw NumberFormatException, which the
            // JSONException handler does not catch.
            if( jsonObject.has( "id" ) ) id = jsonObject.getString( "id" );
            if( jsonObject.has( "key" ) ) key = jsonObject.getString( "key" );
            if( jsonObject.has( "title" ) ) title = jsonObject.getString( "title" );

            //look up if category already exists
            category = DatabaseManager.getInstance().getHelper().getCategoryDao().findById( Integer.parseInt( id ) );

            // The old row is deleted first so that the insert with the same id does not run into
            // it.
            if( category != null )
            {
                //delete old category
                deleteFromJsonObject( jsonObject );
            }

            //prepare new SQL-Statement
            String query = String.format( insertQuery, "category", "id", "key", "title", id, StringEscapeUtils.escapeHtml4( key ), StringEscapeUtils.escapeHtml4( title ) );

            //execute SQL-Statement
            executeRawQueryWithoutFeedback( query );
        }
        catch( JSONException e )
        {
            // Parsing fails before any delete or insert, so the table is left unchanged and the
            // failure is only logged.
            Log.d( "HCI", "Cannot parse json", e );
        }
    }

    @Override
    public void deleteFromJsonObject(JSONObject jsonObject)
    {
        try
        {
            //check if we can parse the deleted object
            if( jsonObject.has( "id" ) )
            {
                String id = jsonObject.getString( "id" );

                //execute SQL-Statement, the id bound as a parameter
                executeRawQueryWithoutFeedback( deleteQuery, id );
            }
        }
        catch( JSONException e )
        {
            Log.d( "HCI", "Cannot parse json", e );
        }
    }
}
