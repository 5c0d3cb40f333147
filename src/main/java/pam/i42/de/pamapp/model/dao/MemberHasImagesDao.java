package pam.i42.de.pamapp.model.dao;

import android.util.Log;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.MemberHasImages;

/**
 * The MemberHasImagesDao class extends the abstract ModelDao class by methods that operate on the MemberHasImages model
 *
 */
public class MemberHasImagesDao extends ModelDao<MemberHasImages>
{
    public final static String insertQuery = "INSERT INTO %s (%s, %s) VALUES(?, ?)";
    public final static String deleteQuery = "DELETE FROM memberHasImages WHERE id = ?";

    public MemberHasImagesDao() throws SQLException
    {
        super( MemberHasImages.class );
    }

    @Override
    public void insertFromJsonObject(JSONObject jsonObject)
    {
    }

    @Override
    public void insertFromJsonObjectWithMemberID(JSONObject jsonObject, String jsonMemberID)
    {
        String memberID = "0";
        if( jsonMemberID != "0" )
        {
            memberID = jsonMemberID;
        }

        String imageURL = jsonObject.toString();

        //prepare new SQL-Statement
        String query = String.format( insertQuery, "memberHasImages", "memberID", "imageURL" );
        //execute SQL-Statement
        executeRawQueryWithoutFeedback( query, memberID, imageURL );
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

    /**
     * deletes all memberHasImages with a given memberID
     *
     * @param aMemberID         ID of the respective member
     */
    public void deleteWithMemberId(String aMemberID)
    {
        String query = "DELETE FROM memberHasImages WHERE memberID = ?";
        executeRawQueryWithoutFeedback( query, aMemberID );
    }
}
