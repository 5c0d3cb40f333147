package pam.i42.de.pamapp.util;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONObject;

import pam.i42.de.pamapp.NewsActivity;
import pam.i42.de.pamapp.R;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;

public class PamHelper {

    /**
     * check if the current user location is in the given radius of another location
     *
     * @param distance       distance in kilometer
     * @param centerLocation location the radius is drawn around
     * @param currentLocation current device location
     * @return <code>boolean</code>
     */
    public boolean isInRadius(double distance, Location centerLocation, Location currentLocation) {
        //get distance in meter
        distance *= 1000.0;
        // radius earth
        double radiusEarth = 6371009;
        // latitude bounding box
        double latitudeBoundingBox = distance / radiusEarth * 180 / Math.PI;
        // longitude bounding box
        double latitudeInRadians = Math.PI * centerLocation.getLatitude() / 180;
        double longitudeBoundingBox = distance / (radiusEarth * Math.cos(latitudeInRadians)) * 180 / Math.PI;
        // finde bounding box corners
        double latMin = centerLocation.getLatitude() - latitudeBoundingBox;
        double latMax = centerLocation.getLatitude() + latitudeBoundingBox;
        double lonMin = centerLocation.getLongitude() - longitudeBoundingBox;
        double lonMax = centerLocation.getLongitude() + longitudeBoundingBox;

        // Both bounds are inclusive, so a point exactly on an edge is inside.
        if (currentLocation.getLatitude() > latMax 
                || currentLocation.getLatitude() < latMin) return false;
        if (currentLocation.getLongitude() > lonMax 
                || currentLocation.getLongitude() < lonMin) return false;
        return true;
    }

    /**
     * create a simple dynamic tag text view with the colored background
     *
     * @return TextView
     */
    public TextView getTagTextView(Context mContext, String itemText, int itemColor) {

        // Pixels are derived from density and rounded by adding 0.5 before truncating. At density
        // 2.0, 5 dp gives (int)(10 + 0.5) = 10 px and 2 dp gives 4 px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int pixel = (int) (5 * scale + 0.5f);
        int pixel2 = (int) (2 * scale + 0.5f);

        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, pixel, pixel, 0);


        TextView textView = new TextView(mContext);
        // The text is parsed as HTML and then flattened to plain text, so markup is dropped and
        // entities are decoded.
        textView.setText(Html.fromHtml(itemText).toString());
        textView.setTextColor(mContext.getResources().getColor(R.color.whiteColor));
        textView.setTextSize(12);
        // itemColor is a color resource id, not a color value.
        textView.setBackgroundColor(mContext.getResources().getColor(itemColor));
        textView.setPadding(pixel, pixel2, pixel, pixel2);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    /**
     * Set a list view to the correct height to avoid scrolling (for scroll view)
     */
    public static void setListViewHeightBasedOnChildren(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The mode is UNSPECIFIED, so each row is measured at its natural size and the width value
        // in the spec does not constrain it.
        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh view for every row.
            View listItem = mListAdapter.getView(i, null, mListView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights.
        params.height = totalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
        // requestLayout is needed for the new height to take effect.
        mListView.requestLayout();
    }

    /**
     * Create a template that includes the profile key-values
     *
     * @return Map<String, String>
     */
    public static Map<String, String> getProfileKeyValue() {
        Map<String, String> keyValuePair = new HashMap<>();
        if ("HCI".equals("BEWUSSTBESSER")) {
            keyValuePair.put("E-Mail", "job");
            keyValuePair.put("Name", "title");
            keyValuePair.put("Telefon", "phone");
            keyValuePair.put("Stadt", "city");
            keyValuePair.put("Straße", "street");
            keyValuePair.put("Hausnummer", "streetnumber");
            keyValuePair.put("Postleitzahl", "zipcode");
            keyValuePair.put("Internetseite", "link1");
            keyValuePair.put("Öffnungszeiten", "prejob");
            keyValuePair.put("Beschreibung", "text1");
            keyValuePair.put("Stadtteil", "region");
        } else if ("HCI".equals("MRN")) {
            keyValuePair.put("Bundesland", "11");
            keyValuePair.put("Fax", "17");
            keyValuePair.put("E-Mail", "email");
            keyValuePair.put("Datum", "21");
            keyValuePair.put("Uhrzeit", "22");
            keyValuePair.put("Infotext", "23");
            keyValuePair.put("Link", "24");
        }


        return keyValuePair;
    }

    /**
     * Removing the last character of a {@link String}
     *
     * @param string long string value
     * @return final string value without the last character
     */
    public static String deleteLastChar(String string) {
        // Null and empty strings are returned unchanged. Only one UTF-16 unit is removed, so a
        // trailing surrogate pair loses only its low half.
        if (string != null && string.length() > 0) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Converting DP to PX
     *
     * @param dp       number in dp
     * @param mContext from class
     * @return the value in px
     */
    public static int calculateDpToPx(int dp, Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // One dp is the logical density in pixels, rounded. With density 2, 10 dp gives 20 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Converting PX to DP
     *
     * @param px       number in px
     * @param mContext from class
     * @return the value in dp
     */
    public static int calculatePxToDp(int px, Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // This is the inverse of calculateDpToPx. With density 2, 21 px gives Math.round(10.5) = 11
        // dp.
        return Math.round(px / displayMetrics.density);
    }


    /**
     * {@link AsyncTask} for requesting data with get method
     */
    private static class GetRequestTask extends AsyncTask<Object, Void, String> {

        Context mContext;
        Class<?> mClass;
        Boolean mDeleteOld;

        public GetRequestTask(Context mContext, Boolean mDeleteOld) {
            this.mContext = mContext;
            this.mDeleteOld = mDeleteOld;
        }

        @Override
        protected String doInBackground(Object... objects) {
            // Arguments must be a URL String at index 0 and the entity Class at index 1.
            String link = (String) objects[0];
            mClass = (Class<?>) objects[1];
            String jsonDataFromURL = "";
            try {
                jsonDataFromURL = JSONParserHelper.getStringFromURL(link);
            } catch (Exception e) {
                // On failure the task still returns the empty string, which onPostExecute treats
                // as nothing to insert.
                Log.e("HCI", "GetRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            return jsonDataFromURL;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!s.equals("")) {
                // the old rows go only once the request has answered
                if (mDeleteOld) {
                    DatabaseManager.getInstance().getHelper().getDaoForClass(mClass).deleteAll();
                }
                JSONArray entityArray = JSONParserHelper.getEntitiesJSONArrayFromString(s);
                List<JSONObject> jsonObjects = JSONParserHelper.getObjectsFromArray(entityArray);

                for (JSONObject jsonObject : jsonObjects) {
                    DatabaseManager.getInstance().getHelper().getDaoForClass(mClass).insertFromJsonObject(jsonObject);
                }

                // the news screen that asked for the sync shows the synced rows
                if (mContext instanceof NewsActivity) {
                    ((NewsActivity) mContext).reloadNews();
                }
            }

        }
    }

    /**
     * delete the old data in database before the syn
     * @param mContext current context
     * @param mClass class of the objects
     * @param mDeleteOld if <code>true</code> it will be deleted
     */
    public static void syncData(Context mContext, Class<?> mClass, Boolean mDeleteOld){
        // A null Boolean throws when it is unboxed. Deletion waits for the answer, so the rows
        // stay if the fetch fails.
        SyncMetaData metaData = DatabaseManager.getInstance().getHelper().getSyncMetaDataDao().findOneBy("class_name", mClass.getName());
        // The call returns before the data arrives. "0" is appended to the stored link.
        new GetRequestTask(mContext, mDeleteOld).execute(metaData.getOnlyLink()+"0", mClass);
    }
}
