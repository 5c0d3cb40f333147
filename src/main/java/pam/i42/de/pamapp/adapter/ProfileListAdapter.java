/*
 * Turns a list of string maps into list rows: a map whose "extra" value is "header" becomes a
 * section header, and any other map becomes an offer row. getView inflates a fresh view on each
 * call and fills it straight from the map. It then adds tag views to a flow layout in a fixed
 * order: the category tag, a premium tag, then keyword tags. Category colours and keyword titles
 * are read from the database on each call, so the database helper must be ready before rows are
 * shown.
 */
package pam.i42.de.pamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

import pam.i42.de.pamapp.R;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.PamHelper;

public class ProfileListAdapter extends SimpleAdapter {

    private Context context;
    /**
     * Padding sizes in pixels for 5 dp and 2 dp, computed once from the screen density.
     */
    public int padding5_in_px;
    public int padding2_in_px;


    public static final String ITEM_TITLE = "title";
    public static final String ITEM_DISTANZ = "distanz";
    public static final String ITEM_STREET = "street";
    public static final String ITEM_CITY = "city";
    public static final String ITEM_CATEGORY = "category";
    public static final String ITEM_CATEGORY2 = "category2";
    public static final String ITEM_EXTRA = "extra";
    public static final String ITEM_KEYWORDS = "keywords";
    public static final String ITEM_ID = "id";

    /**
     * Replaced by the list passed to the constructor, the same list handed to SimpleAdapter, so
     * counts from the superclass match the rows read here.
     */
    List<Map<String, String>> lstData = new LinkedList<Map<String, String>>();

    public ProfileListAdapter(Context context, List<Map<String, String>> lstData) {

        // The key-to-view mapping belongs to SimpleAdapter's own binding; getView below is
        // overridden and binds each field itself.
        super(context, lstData, R.layout.list_complex, new String[]{ITEM_TITLE, ITEM_DISTANZ, ITEM_STREET, ITEM_CITY, ITEM_CATEGORY, ITEM_CATEGORY2, ITEM_EXTRA, ITEM_KEYWORDS, ITEM_ID},
                new int[]{R.id.list_complex_title, R.id.list_complex_subtitle, R.id.list_complex_distanz, R.id.list_complex_street, R.id.list_complex_city, R.id.list_complex_tag_list, R.id.list_complex_id});
        this.context = context;

        this.lstData = lstData;

        //Convert padding from dp to px
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. at density 1.5, 5 dp
        // gives 7.5 + 0.5 = 8 px and 2 dp gives 3.0 + 0.5 = 3 px.
        padding5_in_px = (int) (5 * scale + 0.5f); //dp 5
        padding2_in_px = (int) (2 * scale + 0.5f); //dp 2
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //check if item is a header, if yes, look up list_header layout

        Map<String,String> map = lstData.get(position);
        ViewHolder holder = null;
        View viewHeader = null;
        View itemView = null;

        // Every map needs an "extra" value, since a missing key yields null and the equals call
        // then throws; besides it, a header needs only "title".
        if (map.get("extra").equals("header")) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            viewHeader = inflater.inflate(R.layout.list_header, parent, false);


            TextView textView = (TextView) viewHeader.findViewById(R.id.list_header_title);
            textView.setText(map.get("title"));

            return  viewHeader;

        }

        //a new item view is inflated every time, convertView is not reused
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.list_complex, parent, false);

        holder = new ViewHolder();
        holder.id = (TextView) itemView.findViewById(R.id.list_complex_id);
        holder.title = (TextView) itemView.findViewById(R.id.list_complex_title);
        holder.subtitle = (TextView) itemView.findViewById(R.id.list_complex_subtitle);
        holder.premiumImage = (ImageView) itemView.findViewById(R.id.list_complex_premium_img);
        holder.distanz  = (TextView) itemView.findViewById(R.id.list_complex_distanz);
        holder.street = (TextView) itemView.findViewById(R.id.list_complex_street);
        holder.city = (TextView) itemView.findViewById(R.id.list_complex_city);
        holder.keywords = (FlowLayout) itemView.findViewById(R.id.list_complex_tag_list);

        itemView.setTag(holder);

        PamHelper pamHelper = new PamHelper();
        holder.id.setText(map.get("id"));
        holder.title.setText(map.get("title"));
        // The subtitle shows the raw "extra" value, e.g. "1" on premium rows.
        holder.subtitle.setText(map.get("extra"));
        holder.distanz.setText(map.get("distanz"));
        holder.street.setText(map.get("street"));
        holder.city.setText(map.get("city"));

        //remove old tag views
        holder.keywords.removeAllViews();


        //add category tag views
        if(!map.get("category").toString().equals("")) {

            //get color of tag
            String categoryString =  map.get("category").toString();
            // The category is found by its title; a category whose id matches Global.MARKER1 gets
            // the marker1 colour, and every other category gets marker2.
            Category categoryValue = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("title", categoryString);
            int colorId = R.color.marker2;
            if (categoryValue.getId() == Global.MARKER1.intValue()) {
                colorId = R.color.marker1;
            }
            TextView tagTextView = pamHelper.getTagTextView(context, map.get("category").toString(), colorId);
            holder.keywords.addView(tagTextView);
        }

        //add premium tag view
        if(map.get("extra").equals("1")) {

            // Only the exact value "1" marks a premium row; it adds a premium tag and shows the
            // premium image, while any other value hides the image.
            TextView tagTextView = pamHelper.getTagTextView(context, context.getString(R.string.premium), R.color.premium);
            holder.keywords.addView(tagTextView);
            //set premium image visible
            holder.premiumImage.setVisibility(View.VISIBLE);
        }
        else {
            //set premium image not visible
            holder.premiumImage.setVisibility(View.GONE);
        }



        //add keywords tag views
        if (!map.get("keywords").toString().equals("") && map.get("extra").equals("1")) {

            // Keyword tags appear only on premium rows that have a non-empty id list.
            String keywordIDs = map.get("keywords").toString();
            // Ids are comma separated without spaces, e.g. "3,7" gives ids 3 and 7; "3, 7" fails
            // on " 7" because parseInt rejects the space.
            String[] keywordID = keywordIDs.split(",");

            //iterate through every keyword of offer and add tag
            for (String keywordIdString : keywordID) {

                //get keyword title
                int keywordIdInt = Integer.parseInt(keywordIdString);
                // Each id is looked up on its own, so a row costs one database query per keyword
                // on every getView call.
                Keyword keywordValue = DatabaseManager.getInstance().getHelper().getKeywordDao().findById(keywordIdInt);

                //add tag view to flowlayout
                TextView tagTextView = pamHelper.getTagTextView(context, keywordValue.getTitle(), R.color.mainColor);
                holder.keywords.addView(tagTextView);
            }
        }

        return itemView;
    }


    private static class ViewHolder
    {
        /**
         * Widget references for an offer row, stored as the view's tag.
         */
        TextView id, distanz, title, subtitle, street, city;
        FlowLayout keywords;
        ImageView premiumImage;
    }
}
