package pam.i42.de.pamapp.model.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.dao.ModelDao;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.ProfileField;

/**
 * The MemberDao class extends the abstract ModelDao class by mehtods that operate on the Member model
 *
 */
public class MemberDao extends ModelDao<Member>
{
    public static final String insertQuery = "INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)"+
                                             " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    public static final String insertQueryWithoutID = "INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)"+
                                             " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    public static final String updateQuery ="UPDATE %s SET %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=?, %s=? WHERE %s=?" ;


    public static final String deleteQuery = "DELETE FROM member WHERE id = ?";

    public MemberDao() throws SQLException
    {
        super( Member.class );
    }

    /**
     * queries for a search string in the database
     *
     * @param aInputText         the search string
     * @return                   the list of members whose header or subheader match the search string
     */
    public List<Member> searchByInputText(String aInputText )
    {
        QueryBuilder<Member, Integer> queryBuilder = queryBuilder();
        try
        {
            queryBuilder.where().like( "header", aInputText ).or().like( "subheader", aInputText );
            queryBuilder.orderBy( "header", true );

            return queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute searchByInputText().", e );
            throw new RuntimeException( e );
        }
    }

    /**
     * queries for a search string and a category in the database
     *
     * @param aInputText      the search string
     * @param categoryID      the ID of the category
     * @return                the list of members matching the search string and the category, ordered by header
     */
    public List<Member> searchByInputTextAndCategory(String aInputText, Integer categoryID )
    {
        QueryBuilder<Member, Integer> queryBuilder = queryBuilder();
        try
        {
            queryBuilder.where().like( "header", aInputText ).or().like( "subheader", aInputText ).and().eq( "category", categoryID );
            queryBuilder.orderBy( "header", true );

            return queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute searchByInputText().", e );
            throw new RuntimeException( e );
        }
    }


    /**
     * queries for a number in the database
     *
     * @param aValueKey           the key of the number
     * @param aInputNumber        the number
     * @param memberIDList        list of IDs the result is restricted to
     * @return                    the members of the list whose value is greater than or equal to the number
     */
    public List<Member> getMemberListGreaterThan(String aValueKey, int aInputNumber, ArrayList<Integer> memberIDList )
    {
        QueryBuilder<Member, Integer> queryBuilder = queryBuilder();

        try
        {
            queryBuilder.where().ge( aValueKey, aInputNumber ).and().in( "id", memberIDList );
            return queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute getMemberListGreaterThan().", e );
            throw new RuntimeException( e );
        }

    }

    /**
     * sort the list of members by a given field and order and a given limit
     *
     * @param aSortField           field to sort by
     * @param aOrderBy             the order of the sort
     * @param aLimit               number of members in the list
     * @param memberIDList     list of IDs which will be retrieved
     * @return                     a list of members sorted by a field and an order and limited to a given size
     */
    public List<Member> getSortMemberListWithLimit( String aSortField, boolean aOrderBy, long aLimit, ArrayList<Integer> memberIDList )
    {
        QueryBuilder<Member, Integer> queryBuilder = queryBuilder();

        try
        {
            if(memberIDList.size() > 0)
            {
                queryBuilder.where().in( "id", memberIDList );
            }
            String aOrderByString = "DESC";
            if( aOrderBy )
            {
                aOrderByString = "ASC";
            }
            queryBuilder.orderByRaw( "CASE WHEN " + aSortField + " GLOB '[A-Za-z]*' THEN "+ aSortField+" ELSE '~' || "+ aSortField+" END COLLATE NOCASE "+ aOrderByString );
            queryBuilder.limit( aLimit );
            return queryBuilder.query();
        }
        catch( SQLException e )
        {
            Log.e( "HCI", "Cannot execute getSortMemberListWithLimit().", e );
            throw new RuntimeException( e );
        }
    }


    /**
     * queries for the members inside a bounding box of the given radius around a location
     *
     * @param radiusInKM                 radius in kilometers
     * @param location                   center of the search
     * @param sortKey                    field to sort by, no sorting if empty
     * @param sortOrder                  true for ascending order
     * @param memberIDList               list of IDs the result is restricted to, no restriction if empty
     * @param showOnlyPremiumMembers     restricts the result to premium members
     * @return                           the list of members inside the area
     */
    public List<Member> getMemberInRadiusOf(double radiusInKM, Location location, String sortKey, boolean sortOrder, ArrayList<Integer> memberIDList, boolean showOnlyPremiumMembers )
    {

        double radiusInM = radiusInKM * 1000;
        double earthRadius = 6371009;

        double meanLat = location.getLatitude() * Math.PI / 180;

        double differenceLatitude = ( radiusInM / earthRadius ) * 180 / Math.PI;
        double differenceLongitude = ( radiusInM / ( earthRadius * Math.cos( meanLat ) ) ) * 180 / Math.PI;

        double startLatitude = location.getLatitude() - differenceLatitude;
        double endLatitude = location.getLatitude() + differenceLatitude;

        double startLongitude = location.getLongitude() - differenceLongitude;
        double endLongitude = location.getLongitude() + differenceLongitude;

        QueryBuilder<Member, Integer> queryBuilder = queryBuilder();

        try
        {
            if(memberIDList.size() > 0)
            {
                if( showOnlyPremiumMembers )
                {
                    queryBuilder.where().lt( "latitude", endLatitude ).and().gt( "latitude", startLatitude ).and().lt( "longitude", endLongitude ).and().gt( "longitude", startLongitude ).and().in( "id", memberIDList ).and().eq( "premium", 1 );
                }
                else
                {
                    queryBuilder.where().lt( "latitude", endLatitude ).and().gt( "latitude", startLatitude ).and().lt( "longitude", endLongitude ).and().gt( "longitude", startLongitude ).and().in( "id", memberIDList );
                }
            }
            else
            {
                if( showOnlyPremiumMembers )
                {

                    queryBuilder.where().lt( "latitude", endLatitude ).and().gt( "latitude", startLatitude ).and().lt( "longitude", endLongitude ).and().gt( "longitude", startLongitude ).and().eq( "premium", 1 );
                }
                else
                {
                    queryBuilder.where().lt( "latitude", endLatitude ).and().gt( "latitude", startLatitude ).and().lt( "longitude", endLongitude ).and().gt( "longitude", startLongitude );
                }
            }
            if(sortKey != null && !sortKey.equals( "" ))
            {
                queryBuilder.orderBy( sortKey, sortOrder);
            }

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
        String header = "";
        String subheader = "";
        String email = "";
        String avatar = "";
        String image1 = "";
        String image2 = "";
        String image3 = "";
        String rating = "0";
        String rating_count = "0";
        String latitude = "0";
        String longitude = "0";
        String category = "0";
        String premium = "0";

        try
        {
            if( jsonObject.has( "id" ) ) id = jsonObject.getString( "id" );
            if( jsonObject.has( "header" ) ) header = jsonObject.getString( "header" );
            if( jsonObject.has( "subheader" ) ) subheader = jsonObject.getString( "subheader" );
            if( jsonObject.has( "email" ) ) email = jsonObject.getString( "email" );

            if( "HCI".equals( "VARTA" ) )
            {
                id = "0";
                if( jsonObject.has( "subheader" ) ) subheader = jsonObject.getString( "id" );
            }

            if("PAM".equals( "PAM" )) {
                if( jsonObject.has( "images" ) ){
                    JSONArray jsonArrayImages = jsonObject.getJSONArray( "images" );

                    if (jsonArrayImages.length() > 0)
                    {
                        //only the first three images are used
                        for (int i = 0; i < jsonArrayImages.length(); i++) {
                            switch (i) {
                                case 0:
                                    image1 = jsonArrayImages.getString( i );
                                    break;
                                case 1:
                                    image2 = jsonArrayImages.getString( i );
                                    break;
                                case 2:
                                    image3 = jsonArrayImages.getString( i );
                                    break;
                            }
                        }
                    }
                }
            } else if("PAM".equals("CDF"))
            {
                String JSON_NAME_AVATAR = "avatar";
                String JSON_NAME_IMAGE1 = "pic1";
                String JSON_NAME_IMAGE2 = "pic2";
                String JSON_NAME_IMAGE3 = "pic3";

                if( jsonObject.has( JSON_NAME_AVATAR ) ) avatar = jsonObject.getString( JSON_NAME_AVATAR );
                if( jsonObject.has( JSON_NAME_IMAGE1 ) ) image1 = jsonObject.getString( JSON_NAME_IMAGE1 );
                if( jsonObject.has( JSON_NAME_IMAGE2 ) ) image2 = jsonObject.getString( JSON_NAME_IMAGE2 );
                if( jsonObject.has( JSON_NAME_IMAGE3 ) ) image3 = jsonObject.getString( JSON_NAME_IMAGE3 );
            }

            if( jsonObject.has( "rating" ) ) rating = jsonObject.getString( "rating" );
            if( jsonObject.has( "rating_count" ) ) rating_count = jsonObject.getString( "rating_count" );
            if( jsonObject.has( "latitude" ) ) latitude = jsonObject.getString( "latitude" );
            if( jsonObject.has( "longitude" ) ) longitude = jsonObject.getString( "longitude" );
            if( jsonObject.has( "premium" ) ) premium = jsonObject.getString( "premium" );

            // bettbike does not use the category entry
            if( !"HCI".equals("BETTBIKE") ) {
                // this element contains an array of categories, the last one is used
                JSONArray jsonArrayCategories = jsonObject.getJSONArray( "categories" );

                // getting inner object from json array
                for( int j = 0; j < jsonArrayCategories.length(); j++ )
                {
                    JSONObject categoryObject = jsonArrayCategories.getJSONObject( j );
                    if( categoryObject.has( "id" ) ) category = categoryObject.getString( "id" );
                }
            }

            //look up if member already exists
            Member memberData = findById( Integer.parseInt( id ) );
            if( "HCI".equals( "VARTA" ) )
            {
                memberData = findOneBy( "subheader", subheader );
            }

            String query = "";
            String[] values = null;
            if( memberData == null )
            {
                if("HCI".equals("VARTA"))
                {
                    query = String.format( insertQueryWithoutID, "member", "header", "subheader", "email", "rating", "rating_count", "latitude", "longitude", "category", "premium", "avatar", "image1","image2","image3" );
                    values = new String[] { StringEscapeUtils.escapeHtml4( header ), StringEscapeUtils.escapeHtml4( subheader ), StringEscapeUtils.escapeHtml4( email ), rating, rating_count, latitude, longitude, category, premium, avatar, image1, image2, image3 };
                }
                else
                {
                    query = String.format( insertQuery, "member", "id" , "header", "subheader", "email", "rating", "rating_count", "latitude", "longitude", "category", "premium", "avatar", "image1","image2","image3" );
                    values = new String[] { id, StringEscapeUtils.escapeHtml4( header ), StringEscapeUtils.escapeHtml4( subheader ), StringEscapeUtils.escapeHtml4( email ), rating, rating_count, latitude, longitude, category, premium, avatar, image1, image2, image3 };
                }
            }
            else
            {

                List<ProfileField> profileFields = DatabaseManager.getInstance().getHelper().getProfileFieldDao().findBy( "memberID", memberData.getId() );
                if(profileFields.size() > 0)
                {
                    for(ProfileField profileFieldData: profileFields)
                    {
                        DatabaseManager.getInstance().getHelper().getProfileFieldDao().deleteObject(profileFieldData);
                    }


                }

                query = String.format( updateQuery, "member", "header", "subheader", "email", "rating", "rating_count", "latitude", "longitude", "category", "premium", "avatar", "image1", "image2", "image3", "id" );
                values = new String[] { StringEscapeUtils.escapeHtml4( header ), StringEscapeUtils.escapeHtml4( subheader ), StringEscapeUtils.escapeHtml4( email ), rating, rating_count, latitude, longitude, category, premium, avatar, image1, image2, image3, String.valueOf( memberData.getId() ) };
            }

            if(!query.equals( "" ))
            {
                executeRawQueryWithoutFeedback( query, values );
            }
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

    public String downloadImage(String url)
    {
        Bitmap profileImage = null;
        try (InputStream in = new URL(url).openStream())
        {
            profileImage = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        if( profileImage == null )
        {
            return "";
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] byteImage = null;

        if(url.toLowerCase().contains( "jpg" ) || url.toLowerCase().contains( "jpeg" )) {
            profileImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteImage = byteArrayOutputStream.toByteArray();
        } else if(url.toLowerCase().contains( "png" )){
            // PNG is a lossless format, the compression factor (100) is ignored
            profileImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byteImage = byteArrayOutputStream.toByteArray();
        }

        return byteImage != null ? Base64.encodeToString(byteImage, Base64.DEFAULT) : "";
    }
}
