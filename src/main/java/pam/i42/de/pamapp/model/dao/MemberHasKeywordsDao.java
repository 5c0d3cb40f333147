package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.MemberHasKeywords;

/**
 * The MemberHasKeywordsDao class extends the abstract ModelDao class by methods that operate on the MemberHasKeywords model
 *
 */
public class MemberHasKeywordsDao extends ModelDao<MemberHasKeywords>
{
    public final static String insertQuery = "INSERT INTO %s (%s, %s) VALUES(?, ?)";
    public final static String deleteQuery = "DELETE FROM memberHasKeywords WHERE id = ?";

    public MemberHasKeywordsDao() throws SQLException
    {
        super( MemberHasKeywords.class );
    }

    /**
     * queries the database with a list of keywords
     *
     * @param aKeywordList      list of keywords to query for
     * @return                  a list of MemberHasKeywords for the given keywords
     */
    public List<MemberHasKeywords> getMemberWhereKeywordIn(String[] aKeywordList )
    {
        QueryBuilder<MemberHasKeywords, Integer> queryBuilder = queryBuilder();
        List<MemberHasKeywords> results = null;
        try
        {
            queryBuilder.where().in( "keywordID", aKeywordList );
            results = queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute getMemberWhereKeywordIn().", e );
            throw new RuntimeException( e );
        }
        return results;
    }


    @Override
    public void insertFromJsonObject(JSONObject jsonObject) { }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String jsonMemberID)
    {
        String keywordID = "0";
        String memberID = "0";
        String jsonKeywordID = "id";

        try
        {
            if( jsonMemberID != "0" )
            {
                memberID = jsonMemberID;
            }

            if( jsonObject.has( jsonKeywordID ) ) keywordID = jsonObject.getString( jsonKeywordID );

            //prepare new SQL-Statement
            String query = String.format( insertQuery, "memberHasKeywords", "memberID", "keywordID" );

            //execute SQL-Statement
            executeRawQueryWithoutFeedback( query, memberID, keywordID );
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
            Log.d("HCI", "Cannot parse json", e );
        }
    }

    /**
     * deletes all memberHasKeywords with a given memberID
     *
     * @param aMemberID      ID of the respective member
     */
    public void deleteWithMemberId(String aMemberID)
    {
        String query = "DELETE FROM memberHasKeywords WHERE memberID = ?";
        executeRawQueryWithoutFeedback( query, aMemberID );
    }
}
