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
import pam.i42.de.pamapp.model.om.Keyword;

/**
 * The KeywordDao class extends the abstract ModelDao class by methods that operate on the Keyword model
 *
 */
public class KeywordDao extends ModelDao<Keyword>
{
    public static final String insertQuery = "INSERT INTO %s (%s, %s) VALUES (%s, \"%s\")";
    public static final String deleteQuery = "DELETE FROM keyword WHERE id = ?";
    private Keyword keyword;

    public KeywordDao() throws SQLException
    {
        super( Keyword.class );
    }

    /**
     * this function queries for a specific search string in the database
     *
     * @param aInputText      the search string
     * @return                a list of keywords whose values match the search string, ordered by value
     */
    public List<Keyword> searchByInputText(String aInputText )
    {
        //create a new query
        QueryBuilder<Keyword, Integer> queryBuilder = queryBuilder();
        try
        {
            //build the statement and execute it
            queryBuilder.where().like( "value", aInputText );
            queryBuilder.orderBy( "value", true );

            return queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute searchByInputText().", e );
            throw new RuntimeException( e );
        }
    }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String memberID) { }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject)
    {
        String id = "0";
        String title = "";

        try
        {
            if( jsonObject.has( "id" ) ) id = jsonObject.getString( "id" );

            //PAM uses the field with the name "value" to transfer the keyword value, otherwise "title" is used
            if("PAM".equals( "PAM" ) ) {
                if( jsonObject.has( "value" ) ) title = jsonObject.getString( "value" );
            }
            else if( jsonObject.has( "title" ) ) title = jsonObject.getString( "title" );

            //look up if keyword already exists
            keyword = DatabaseManager.getInstance().getHelper().getKeywordDao().findById( Integer.parseInt( id ) );

            if( keyword != null )
            {
                //delete old keyword
                deleteFromJsonObject( jsonObject );
            }

            //prepare new SQL-Statement
            String query = String.format( insertQuery, "keyword", "id", "value", id, StringEscapeUtils.escapeHtml4( title ) );
            //execute SQL-Statement
            executeRawQueryWithoutFeedback( query );
        }
        catch( JSONException e )
        {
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
