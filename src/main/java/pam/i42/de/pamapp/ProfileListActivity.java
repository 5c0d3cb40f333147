/*
 * Shows a searchable list of members from the local database, filtered by choices stored in the
 * "HCI" shared preferences and ordered by name, rating or distance from a stored location.
 * onCreate reads that location, sets the "search_change" flag and caches all keywords and
 * categories. onResume styles the navigation and wires the settings button. Only while the flag is
 * set does it turn the preferences into parallel name/value filter lists and start
 * LoadProfileTask, which resolves the filters to member ids off the main thread, loads and orders
 * the members, and hands rows built by getProfileIndex to loadView. Typing in the search view goes
 * through displayResults, which mostly queries or filters members directly and shows them through
 * loadListView; the remaining callbacks open other screens from the tab bar.
 */
package pam.i42.de.pamapp;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.adapter.ProfileListAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.MemberHasKeywords;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.util.Global;

public class ProfileListActivity extends ListActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, TabbarFragment.OnItemSelectedListener {

    /**
     * Keys of the per-row maps that createItem builds and ProfileListAdapter receives; one key set
     * serves both member rows and the letter heading rows.
     */
    public static final String ITEM_CATEGORY = "category";
    public static final String ITEM_CATEGORY2 = "category2";
    public static final String ITEM_TITLE = "title";
    public static final String ITEM_STREET = "street";
    public static final String ITEM_CITY = "city";
    public static final String ITEM_DISTANZ = "distanz";
    public static final String ITEM_EXTRA = "extra";
    public static final String ITEM_KEYWORDS = "keywords";
    public static final String ITEM_ID = "id";

    /**
     * Last member list loaded by LoadProfileTask, written from the task's background thread in
     * doInBackground.
     */
    private List<Member> profileList = null;

    /**
     * Reference point for the distance ordering and the km text of each row; set once in onCreate
     * from the stored coordinates.
     */
    private Location currentLocation;
    /**
     * Radius passed to the premium member query in the BEWUSSTBESSER and VARTA paths; onCreate's
     * VARTA branch raises it to 100.
     */
    double premiumRadius = 5.0;
    /**
     * Starting radius of the distance load. The task widens it to 500 when nothing is found and
     * narrows it until at most maxlistSize members come back, and the changed value stays in the
     * field for later loads of the same screen.
     */
    double maxRadius = 100.0;
    /**
     * Cap on members per load; onResume raises it to 400 for MRN and HCI.
     */
    private int maxlistSize = 100;
    /**
     * Filters of the latest load, rebuilt in onResume and reused by the sort popup and by
     * displayResults.
     */
    ArrayList<String> searchParameter = new ArrayList<>();
    ArrayList<String> searchParameterValue = new ArrayList<>();
    /**
     * Scratch holder for the current member's profile fields while getProfileIndex builds a row.
     */
    private List<ProfileField> profileFieldValues;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private ListView myListView;
    private Button settingBtn;
    private SearchView searchView;
    private Button naviActivBtn;
    private List<Member> profileSearchList;
    /**
     * Active tab from the "extra_profiletabbar" extra: 1 or 2, or -1 when the extra is absent and
     * Global.START_WITH_LIST is false.
     */
    private int selected_profile_tabbar;

    static final LatLng MANNHEIM = new LatLng(49.4853645,8.4680579);
    /**
     * Fallback coordinates used when the preferences hold no "lat" or "lon" value.
     */
    float MannheimLat = (float) 49.485363;
    float MannheimLon = (float) 8.468058;
    /**
     * Cached in onCreate; onResume checks one "keyword_<id>" or "category_<id>" preference per
     * entry.
     */
    private List<Keyword> keywordList;
    private List<Category> categoryList;
    /**
     * Saved sort choice as a string resource id, read by the sort popup to tick the matching
     * entry.
     */
    int sortStringID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_list);

        sharedPreferences = getSharedPreferences("HCI",MODE_PRIVATE);
        // Coordinates are stored as floats, so the location keeps only float precision even though
        // Location takes doubles.
        double currentLon = sharedPreferences.getFloat("lon", MannheimLon);
        double currentLat = sharedPreferences.getFloat("lat", MannheimLat);

        currentLocation = new Location("currentLatLon");
        currentLocation.setLatitude(currentLat);
        currentLocation.setLongitude(currentLon);

        sharedPreferences = getSharedPreferences("HCI",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Forcing the flag makes the first onResume after creation build the filters and load.
        // onResume clears it again, and this class sets it to true nowhere else.
        editor.putBoolean("search_change", true);
        editor.apply();

        // -1 marks a start without a tab extra.
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        // With Global.START_WITH_LIST a start without an extra is treated as tab 1.
        if (Global.START_WITH_LIST && selected_profile_tabbar == -1) {
            selected_profile_tabbar = 1;
        }

        // Each flavor check compares the literal "HCI" with a name, so a branch applies exactly
        // when it names "HCI".
        if ("HCI".equals("VARTA")) {
            premiumRadius = 100.0;
            ((Button) findViewById(R.id.settingBtn)).setVisibility(View.GONE);
        }

        if ("HCI".equals("EIT")) {
            // Local variable that shadows the field; onResume assigns the field itself.
            Button settingBtn = (Button) findViewById(R.id.settingBtn);
            settingBtn.getBackground().setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);

            // The tinted settings button shows only on tab 1.
            if (selected_profile_tabbar == 1) {
                settingBtn.setVisibility(View.VISIBLE);
            }
            else {
                settingBtn.setVisibility(View.GONE);
            }
        }

        searchView = (SearchView) findViewById(R.id.search);
        // These flavors hide the inline search view and show a button that opens SearchActivity
        // for the current tab instead.
        if ("HCI".equals("BETTBIKE") || "HCI".equals("VARTA")) {
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.profileList_header);
            headerLayout.setBackgroundColor(getResources().getColor(R.color.secColor));
            searchView.setVisibility(View.GONE);

            Button searchButton = (Button) findViewById(R.id.pamSearchButton);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProfileListActivity.this, SearchActivity.class);
                    intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                    startActivity(intent);
                }
            });
        }
        // The activity itself receives query and close events; see onQueryTextChange,
        // onQueryTextSubmit and onClose. setIconifiedByDefault(true) keeps the view collapsed to
        // its icon until opened.
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setOnCloseListener(this);

        // Loaded once per activity instance on the main thread; categories or keywords added later
        // show up only in a new instance of this screen.
        keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAll();
        categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every resume; getIntent still returns the intent that launched this
        // instance, so the tab matches the one set in onCreate.
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        if (Global.START_WITH_LIST && selected_profile_tabbar == -1) {
            selected_profile_tabbar = 1;
        }

        // For HCI the cap rises to 400, and tab 1 gets a left button that opens
        // SuggestionActivity.
        if ("HCI".equals("MRN") || "HCI".equals("HCI")) {
            maxlistSize = 400;
            if (selected_profile_tabbar == 1) {
                Button leftSettingBtn = (Button) findViewById(R.id.settingLeftBtn);
                leftSettingBtn.setVisibility(View.VISIBLE);
                leftSettingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProfileListActivity.this, SuggestionActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
        // Tab 2 marks naviList2 as active; any other value, -1 included, marks naviList. The
        // active button gets mainColor on its top drawable (index 1 of left, top, right, bottom)
        // and on its text, the inactive one only a grey drawable.
        if (selected_profile_tabbar != 2) {
            naviActivBtn = (Button) findViewById(R.id.naviList);

            Button naviList = (Button) findViewById(R.id.naviList);
            naviList.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
            naviList.setTextColor(getResources().getColor(R.color.mainColor));

            Button naviList2 = (Button) findViewById(R.id.naviList2);
            naviList2.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        } else {
            naviActivBtn = (Button) findViewById(R.id.naviList2);

            Button naviList2 = (Button) findViewById(R.id.naviList2);
            naviList2.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
            naviList2.setTextColor(getResources().getColor(R.color.mainColor));

            Button naviList = (Button) findViewById(R.id.naviList);
            naviList.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }

        // The imprint and map buttons are never the active tab on this screen, so they are always
        // tinted grey.
        Button naviImprint = (Button) findViewById(R.id.naviImprint);
        naviImprint.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        Button naviMap = (Button) findViewById(R.id.naviMap);
        naviMap.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        if ("HCI".equals("BEWUSSTBESSER") || "HCI".equals("HALALO") || "HCI".equals("VARTA") || Global.HAVE_NEWS) {
            Button naviNews = (Button) findViewById(R.id.naviNews);
            naviNews.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        }

        settingBtn = (Button) findViewById(R.id.settingBtn);

        // Sort popup for BETTBIKE and VARTA, otherwise the button opens the search screen
        if ("HCI".equals("BETTBIKE") || "HCI".equals("VARTA")) {
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(ProfileListActivity.this, settingBtn);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater().inflate(R.menu.pref_sort, popup.getMenu());

                    // Ticks the entry matching the saved choice: position 2 for rating, 1 for
                    // name, and 0 for distance or when nothing was saved (-1).
                    sortStringID = sharedPreferences.getInt("sort_string_id", -1);
                    switch (sortStringID) {
                        case R.string.rating:
                            MenuItem menuItem2 = popup.getMenu().getItem(2);
                            menuItem2.setChecked(true);
                            break;
                        case R.string.name:
                            MenuItem menuItem1 = popup.getMenu().getItem(1);
                            menuItem1.setChecked(true);
                            break;
                        default:
                            MenuItem menuItem0 = popup.getMenu().getItem(0);
                            menuItem0.setChecked(true);
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener((new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each choice reloads with the filters from the last onResume and
                            // stores its string id, so the popup and the next onResume use the
                            // same order. Name sorts by "header" ascending, rating by "rating"
                            // descending, and distance passes an empty sort key, which routes the
                            // task to its distance path.
                            boolean clickConsumed = true;
                            // A new task is needed for each click because an AsyncTask can be
                            // executed only once.
                            LoadProfileTask task = new LoadProfileTask(ProfileListActivity.this);
                            item.setChecked(true);
                            switch (item.getItemId()) {
                                case R.id.name:
                                    task.execute("header", true, searchParameter, searchParameterValue);
                                    editor.putInt("sort_string_id", R.string.name);
                                    editor.apply();
                                    break;
                                case R.id.distanz:
                                    task.execute("", false, searchParameter, searchParameterValue);
                                    editor.putInt("sort_string_id", R.string.distanz);
                                    editor.apply();
                                    break;
                                case R.id.rating:
                                    task.execute("rating", false, searchParameter, searchParameterValue);
                                    editor.putInt("sort_string_id", R.string.rating);
                                    editor.apply();
                                    break;
                                default:
                                    clickConsumed = false;
                                    break;
                            }
                            // Returning false for an unknown item leaves it to the menu's default
                            // handling.
                            return clickConsumed;
                        }
                    }));

                    popup.show();
                }
            });
        }
        else {
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go to search screen
                    Intent myIntent = new Intent(ProfileListActivity.this, SearchActivity.class);

                    // The tab goes along only when Global.HAVE_TWO_TABBAR is set.
                    if (Global.HAVE_TWO_TABBAR) {
                        myIntent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                    }

                    myIntent.putExtra("", "list");
                    startActivity(myIntent);
                }
            });
        }

        // Filters are rebuilt and a load starts only while the flag is set, so a plain resume
        // keeps the current list instead of reloading.
        if (sharedPreferences.getBoolean("search_change", false) == true) {
            editor.putBoolean("search_change", false);
            editor.apply();
            LoadProfileTask task = new LoadProfileTask(ProfileListActivity.this);
            // searchParameter and searchParameterValue are parallel. Entry i names a filter and
            // entry i of the other holds its value, so every add must happen in pairs. New lists
            // leave those of a load still running untouched.
            searchParameter = new ArrayList<>();
            searchParameterValue = new ArrayList<>();
            // Defaults are an empty sort key and descending order, which send the task down its
            // distance path.
            Boolean sortDirection = false;
            String sortString = "";

            if ("HCI".equals("BETTBIKE")) {
                Button naviSearch = (Button) findViewById(R.id.naviSearch);
                naviSearch.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

                // Only a saved name or rating id changes the order; distance or nothing saved
                // keeps the defaults.
                Integer sortStringID = sharedPreferences.getInt("sort_string_id",-1);
                switch (sortStringID) {
                    case R.string.name:
                        sortDirection = true;
                        sortString = "header";
                        break;
                    case R.string.rating:
                        sortDirection = false;
                        sortString = "rating";
                        break;
                }

                // RFW
                Set<String> rfwList = new HashSet<String>();
                rfwList = sharedPreferences.getStringSet("search_rfw", rfwList);
                if (!rfwList.isEmpty()) {
                    // The selected texts become keyword ids joined by commas. For example, two
                    // selections with ids 4 and 9 give "4,9", because a comma is added while more
                    // entries remain.
                    String rfwStrId = "";
                    int rfwCounter = 1;
                    for (String rfwStr : rfwList) {
                        // The lookup uses the HTML-escaped text. For example, "Müller" is searched
                        // as "M&uuml;ller".
                        Keyword keyword = DatabaseManager.getInstance().getHelper().getKeywordDao().findOneLikeBy("value", StringEscapeUtils.escapeHtml4(rfwStr));
                        String keywordId = String.valueOf(keyword.getId());
                        rfwStrId = rfwStrId + keywordId;
                        if (rfwList.size() > rfwCounter) {
                            rfwStrId = rfwStrId + ",";
                        }
                        rfwCounter++;

                    }
                    searchParameter.add("search_rfw");
                    searchParameterValue.add(rfwStrId);
                }

                // ZIP
                String zip = sharedPreferences.getString("search_zip","");
                // The trailing % makes a prefix pattern, so "12" covers every zip that starts with
                // those digits.
                if (!zip.equals("")) {
                    searchParameter.add("zipcode");
                    searchParameterValue.add(zip+"%");
                }

                // City
                String city = sharedPreferences.getString("search_city", "");
                // The city is escaped like the keyword texts and also gets a trailing % for a
                // prefix match.
                if (!city.equals("")) {
                    searchParameter.add("city");
                    searchParameterValue.add(StringEscapeUtils.escapeHtml4(city) + "%");
                }

                // Sport
                Boolean sport = sharedPreferences.getBoolean("search_sport", false);
                if (sport == true) {
                    searchParameter.add("sport");
                    searchParameterValue.add("1");
                }

                // Country
                Integer countryID = sharedPreferences.getInt("search_country", 0);
                // Country is added whenever the stored index is at least 0, and the default is 0,
                // so the first entry of the search_country array applies even when none was
                // picked. The array is found by name at run time.
                if (countryID >= 0) {
                    String[] countryArray;
                    int stringArrayID = getResources().getIdentifier("search_country", "array", getPackageName());
                    countryArray = getResources().getStringArray(stringArrayID);
                    searchParameter.add("country");
                    searchParameterValue.add(StringEscapeUtils.escapeHtml4(countryArray[countryID]));
                }

                // Lodging
                Integer lodgingID = sharedPreferences.getInt("search_lodging", -1);
                // Index 0 and the default -1 add nothing; a higher index picks the short value at
                // that position in search_lodging_short.
                if (lodgingID > 0) {
                    String[] lodgingArray;
                    int stringArrayID = getResources().getIdentifier("search_lodging_short", "array", getPackageName());
                    lodgingArray = getResources().getStringArray(stringArrayID);
                    String lodgingValue = lodgingArray[lodgingID];
                    searchParameter.add("lodging");
                    searchParameterValue.add(lodgingValue);
                }

                // Room number
                Integer roomNumber = sharedPreferences.getInt("search_room_number", 0);
                // Only a positive room number becomes a filter, sent as its decimal text.
                if (roomNumber > 0) {
                    searchParameter.add("room");
                    searchParameterValue.add(String.valueOf(roomNumber));
                }

                // Natural area items
                Set<String> trailList1 = new HashSet<String>();
                trailList1 = sharedPreferences.getStringSet("search_tr", trailList1);
                // Same id joining as for the keywords above, but the texts are looked up among
                // member items.
                if (!trailList1.isEmpty()) {
                    String trailStrId = "";
                    int trailCounter = 1;
                    for (String trailStr1 : trailList1) {

                        String memberItemId = String.valueOf(DatabaseManager.getInstance().getHelper().getMemberItemDao().findOneLikeBy("value", StringEscapeUtils.escapeHtml4(trailStr1)).getId());
                        trailStrId = trailStrId + memberItemId;
                        if (trailList1.size() > trailCounter) {
                            trailStrId = trailStrId + ",";
                        }
                        trailCounter++;

                    }
                    searchParameter.add("search_tr");
                    searchParameterValue.add(trailStrId);
                }

                // Price for
                Integer priceFor = sharedPreferences.getInt("search_price_for",-1);
                // The price unit defaults to the first entry of search_price_for_short and is used
                // in the two parameter names below.
                String[] priceForArray;
                int stringArrayID1 = getResources().getIdentifier("search_price_for_short", "array", getPackageName());
                priceForArray = getResources().getStringArray(stringArrayID1);
                String priceForString = priceForArray[0];
                if (priceFor >= 0) {
                    priceForString = priceForArray[priceFor];
                }

                // Price from
                String priceFrom = sharedPreferences.getString("search_price_from","");
                if (!priceFrom.equals("")) {
                    // The parameter name is a formatted string resource that embeds the unit, so
                    // the name carries the unit and the value stays the bare amount.
                    String priceFromParameter = getString(R.string.price_from, priceForString);
                    searchParameter.add(priceFromParameter);
                    searchParameterValue.add(priceFrom);
                }

                // Price to
                String priceTo = sharedPreferences.getString("search_price_to","");
                if (!priceTo.equals("")) {
                    String priceToParameter = getString(R.string.price_to, priceForString);
                    searchParameter.add(priceToParameter);
                    searchParameterValue.add(priceTo);
                }

                // With no filter at all, no load starts.
                if (!searchParameter.isEmpty()) {
                    task.execute(sortString, sortDirection, searchParameter, searchParameterValue);
                }
            }
            else {
                // Turned off for the event tab of EIT and MRN, so keyword preferences are ignored
                // there.
                Boolean checkKeywords = true;
                if ("HCI".equals("VARTA")) {

                    // The category value here is the tab number itself, not a category id from the
                    // database.
                    searchParameter.add("category");
                    searchParameterValue.add(String.valueOf(selected_profile_tabbar));

                    if (selected_profile_tabbar == 1) {

                        // Hotelname
                        String hotelname = sharedPreferences.getString("search_hotelname", "");
                        if (!hotelname.equals("")) {
                            searchParameter.add("search_hotelname");
                            searchParameterValue.add(hotelname);
                        }

                        // Rating
                        Float rating = sharedPreferences.getFloat("search_rating", 0);
                        // Rounded to a whole number before sending, e.g. 3.5 becomes 4 and 2.4
                        // becomes 2.
                        if (rating > 0) {
                            int ratingInt = Math.round(rating);
                            searchParameter.add("search_rating");
                            searchParameterValue.add(String.valueOf(ratingInt));
                        }

                        // Tip
                        Boolean tip = sharedPreferences.getBoolean("search_tip", false);
                        if (tip == true) {
                            searchParameter.add("search_tip");
                            searchParameterValue.add("1");
                        }

                        // Good
                        Boolean good = sharedPreferences.getBoolean("search_good", false);
                        if (good == true) {
                            searchParameter.add("search_good");
                            searchParameterValue.add("1");
                        }

                        // Keywords list 1
                        Set<String> list1 = new HashSet<String>();
                        list1 = sharedPreferences.getStringSet("search_list1", list1);
                        if (!list1.isEmpty()) {
                            // Every selected keyword becomes its own "keyword" pair, so the task
                            // intersects them.
                            for (String strITEM : list1) {
                                searchParameter.add("keyword");
                                searchParameterValue.add(strITEM);
                            }
                        }

                        // Keywords list 2
                        Set<String> list2 = new HashSet<String>();
                        list2 = sharedPreferences.getStringSet("search_list2", list2);
                        if (!list2.isEmpty()) {
                            for (String strITEM : list2) {
                                searchParameter.add("keyword");
                                searchParameterValue.add(strITEM);
                            }
                        }

                    } else {

                        // Restaurantname
                        String restaurantname = sharedPreferences.getString("search_restaurantname", "");
                        if (!restaurantname.equals("")) {
                            searchParameter.add("search_restaurantname");
                            searchParameterValue.add(restaurantname);
                        }

                        // Rating
                        Float rating2 = sharedPreferences.getFloat("search_rating2", 0);
                        if (rating2 > 0) {
                            int rating2Int = Math.round(rating2);
                            searchParameter.add("search_rating2");
                            searchParameterValue.add(String.valueOf(rating2Int));
                        }

                        // Tip
                        Boolean tip2 = sharedPreferences.getBoolean("search_tip2", false);
                        if (tip2 == true) {
                            searchParameter.add("search_tip2");
                            searchParameterValue.add("1");
                        }

                        // Good
                        Boolean good2 = sharedPreferences.getBoolean("search_good2", false);
                        if (good2 == true) {
                            searchParameter.add("search_good2");
                            searchParameterValue.add("1");
                        }

                        // Keywords list 3
                        Set<String> list3 = new HashSet<String>();
                        list3 = sharedPreferences.getStringSet("search_list3", list3);
                        if (!list3.isEmpty()) {
                            for (String strITEM : list3) {
                                searchParameter.add("keyword");
                                searchParameterValue.add(strITEM);
                            }
                        }

                        // Keywords list 4
                        Set<String> list4 = new HashSet<String>();
                        list4 = sharedPreferences.getStringSet("search_list4", list4);
                        if (!list4.isEmpty()) {
                            for (String strITEM : list4) {
                                searchParameter.add("keyword");
                                searchParameterValue.add(strITEM);
                            }
                        }

                    }

                    String region = sharedPreferences.getString("search_region", "");
                    if (!region.equals("")) {
                        // Words split on single spaces each become a "search_region" pair, so a
                        // region of two words adds two pairs.
                        if (region.contains(" ")) {
                            String[] regionArray = region.split(" ");
                            for (String regionString : regionArray) {
                                searchParameter.add("search_region");
                                searchParameterValue.add(regionString);
                            }
                        } else {
                            searchParameter.add("search_region");
                            searchParameterValue.add(region);
                        }
                    }
                }
                else {
                    if ("HCI".equals("EIT") || "HCI".equals("MRN")) {
                        // EIT and MRN filter by the database category with key "member" on tab 1
                        // and "event" otherwise; if that category is missing, no category filter
                        // is added.
                        if (selected_profile_tabbar == 1) {
                            Category categoryMember = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("key", "member");
                            if (categoryMember != null) {
                                searchParameter.add("category");
                                searchParameterValue.add(String.valueOf(categoryMember.getId()));
                            }
                        } else {
                            checkKeywords = false;
                            Category categoryEvent = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("key", "event");
                            if (categoryEvent != null) {
                                searchParameter.add("category");
                                searchParameterValue.add(String.valueOf(categoryEvent.getId()));
                            }
                        }
                    } else {
                        // The other flavors, HCI among them, add one "category" pair for each
                        // category whose "category_<id>" preference is true.
                        for (Category category : categoryList) {
                            String sharedPreferencesString = "category_" + String.valueOf(category.getId());
                            Boolean isActive = sharedPreferences.getBoolean(sharedPreferencesString, false);
                            if (isActive == true) {
                                searchParameter.add("category");
                                searchParameterValue.add(String.valueOf(category.getId()));
                            }
                        }
                    }
                }

                if (!"HCI".equals("VARTA") && checkKeywords == true) {
                    // One "keyword" pair per keyword whose "keyword_<id>" preference is true,
                    // values being the numeric ids.
                    for (Keyword keyword : keywordList) {
                        String sharedPreferencesString = "keyword_" + String.valueOf(keyword.getId());
                        Boolean isActive = sharedPreferences.getBoolean(sharedPreferencesString, false);
                        if (isActive == true) {
                            searchParameter.add("keyword");
                            searchParameterValue.add(String.valueOf(keyword.getId()));
                        }
                    }
                }

                // settings_sort stores an index into the settings_sort array. The entry's text is
                // compared with the localized rating and name strings, so rating sorts descending,
                // name ascending, and any other entry keeps the distance order.
                Integer sortID = sharedPreferences.getInt("settings_sort", -1);
                String[] sortArray;
                int stringArrayID = getResources().getIdentifier("settings_sort", "array", getPackageName());
                sortArray = getResources().getStringArray(stringArrayID);
                String ratingString = getResources().getString(R.string.rating);
                String nameString = getResources().getString(R.string.name);

                if (sortID >= 0) {
                    if (sortArray[sortID].equals(ratingString)) {
                        sortDirection = false;
                        sortString = "rating";
                    } else if (sortArray[sortID].equals(nameString)) {
                        sortDirection = true;
                        sortString = "header";
                    }
                }

                // sorting for MRN
                if ("HCI".equals("MRN")) {
                    // For MRN, 1 sorts by header and 2 by subheader, both ascending; 0 or the
                    // default -1 keep the order chosen above.
                    Integer sortID2 = sharedPreferences.getInt("settings2_sort", -1);
                    if (sortID2 > 0) {
                        if (sortID2 == 1) {
                            sortDirection = true;
                            sortString = "header";
                        } else if (sortID2 == 2) {
                            sortDirection = true;
                            sortString = "subheader";
                        }
                    }
                }

                // Only for HCI
                if ("HCI".equals("HCI")) {
                    // For HCI the name order overrides any stored sort setting.
                    sortDirection = true;
                    sortString = "header";
                }

                // With no category or keyword active, nothing is loaded.
                if (!searchParameter.isEmpty()) {
                    task.execute(sortString, sortDirection, searchParameter, searchParameterValue);
                }

            }
        }
    }

    /**
     * Sorts the given list in place by straight-line distance in metres from the point, nearest
     * first, and returns that same list. Member coordinates are cut to float first, and every
     * comparison recomputes both distances, so a sort costs about n log n pairs of distanceBetween
     * calls.
     */
    public static List<Member> sortLocations(List<Member> locations, final double myLatitude, final double myLongitude){
        Comparator comp=new Comparator<Member>(){
            @Override
            public int compare(Member o, Member o2) {
                // distanceBetween writes the distance to index 0; the extra slots leave room for
                // the bearings it can also write.
                float[] result1= new float[3];
                android.location.Location.distanceBetween(myLatitude,myLongitude,o.getLatitude().floatValue(),o.getLongitude().floatValue(),result1);
                Float distance1=result1[0];
                float[] result2= new float[3];
                android.location.Location.distanceBetween(myLatitude,myLongitude,o2.getLatitude().floatValue(),o2.getLongitude().floatValue(),result2);
                Float distance2=result2[0];
                //ascending order
                return distance1.compareTo(distance2);
            }
        };
        Collections.sort(locations, comp);
        return locations;
    }

    /**
     * Runs a filtered load off the main thread. execute takes the sort key, the ascending flag and
     * the two parallel filter lists, in that order. A progress dialog covers the load, an empty
     * BETTBIKE match shows a toast through publishProgress, and the resulting rows replace the
     * list adapter.
     */
    private class LoadProfileTask extends AsyncTask<Object, String, List<Map<String, String>>> {
        Context mContext;
        private ProgressDialog mDialog;

        public LoadProfileTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog per task, shown here on the main thread and dismissed in onPostExecute.
            mDialog = new ProgressDialog(mContext);
            // Set progressdialog message
            mDialog.setMessage("Loading...");
            mDialog.setIndeterminate(true);
            // Show progressdialog
            mDialog.show();
        }

        @Override
        protected List<Map<String, String>> doInBackground(Object... params) {
            // The casts fix the order of the execute arguments; any other order fails here with a
            // ClassCastException.
            String sort = (String) params[0];
            boolean asc = (boolean) params[1];
            ArrayList<String> searchParameterList = (ArrayList<String>) params[2];
            ArrayList<String> searchValueList = (ArrayList<String>) params[3];
            // When set, the member query is skipped and an empty row list comes back.
            boolean stopTask = false;
            ArrayList<Integer> memberIDList = new ArrayList<>();


            if ("HCI".equals("BETTBIKE")) {
                if (searchParameterList.size() > 0) {
                    if (searchParameterList.contains("search_rfw")) {
                        int pos_RFW = searchParameterList.indexOf("search_rfw");
                        String rfwValue = searchValueList.get(pos_RFW);
                        String[] rfwArray = rfwValue.split(",");

                        // Members holding any of the selected keyword ids; these ids then restrict
                        // the profile field query.
                        List<MemberHasKeywords> memberHasKeywords = DatabaseManager.getInstance().getHelper().getMemberHasKeywordsDao().getMemberWhereKeywordIn(rfwArray);

                        for (MemberHasKeywords memberIds : memberHasKeywords ) {
                            memberIDList.add(memberIds.getMemberID());
                        }
                    }

                    // All filters go to one profile field query limited to those ids. An empty
                    // result triggers the toast and stops the load; otherwise the matching members
                    // replace the id list.
                    List<ProfileField> profileFieldList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().getMemberWithProfileParameter(searchParameterList, searchValueList, memberIDList);
                    if (profileFieldList.isEmpty()) {
                        stopTask = true;
                        publishProgress();
                    }
                    else {
                        memberIDList.clear();
                        for (ProfileField profileFieldMemberID : profileFieldList) {
                            memberIDList.add(profileFieldMemberID.getMemberID());
                        }
                    }
                }
            }
            else {
                // Tracks the position in the name list so each filter reads its value at the same
                // position in the value list.
                int index = 0;
                ArrayList<Integer> memberIDListCategory = new ArrayList<>();
                ArrayList<Integer> memberIDListKeyword = new ArrayList<>();
                boolean keywordSelected = false;

                for (String searchParameter : searchParameterList) {
                    // Category filters add up: members of every selected category go into one
                    // list.
                    if (searchParameter.equals("category")) {
                        String searchValue = searchValueList.get(index);
                        List<Member> memberList = DatabaseManager.getInstance().getHelper().getMemberDao().findBy("category", searchValue);
                        for (Member memberIds : memberList) {
                            memberIDListCategory.add(memberIds.getId());
                        }
                    }
                    else if (searchParameter.equals("keyword")) {
                        String searchValue = searchValueList.get(index);
                        // Keyword values must parse as integers, or parseInt throws and the task
                        // fails.
                        int searchValueInt = Integer.parseInt(searchValue);
                        List<MemberHasKeywords> memberHasKeywordsList = DatabaseManager.getInstance().getHelper().getMemberHasKeywordsDao().findBy("keywordID", searchValueInt);

                        // The first keyword seeds the set. Each later keyword keeps only members
                        // already in it, so several keywords narrow the result, down to none.
                        if (!keywordSelected) {
                            for (MemberHasKeywords memberIds : memberHasKeywordsList) {
                                memberIDListKeyword.add(memberIds.getMemberID());
                            }
                        }
                        else {
                            ArrayList<Integer> keywordListTmp = new ArrayList<>();
                            for (MemberHasKeywords memberIds : memberHasKeywordsList) {
                                if (memberIDListKeyword.contains(memberIds.getMemberID())) {
                                    keywordListTmp.add(memberIds.getMemberID());
                                }
                            }
                            memberIDListKeyword.clear();
                            memberIDListKeyword = keywordListTmp;
                        }
                        keywordSelected = true;
                    }
                    index++;
                }

                // memberIDList is the category members that also appear in the keyword set, all
                // category members when no keyword is selected, or the keyword set when no
                // category is. An empty list would load every member, so it stops the task.
                if (memberIDListCategory.size() > 0) {
                    // For example, keyword members {2, 3} and category members {3, 8} give {3}.
                    if (keywordSelected) {
                        for (Integer catMemberId : memberIDListCategory) {
                            if (memberIDListKeyword.contains(catMemberId)) {
                                memberIDList.add(catMemberId);
                            }
                        }
                    } else {
                        memberIDList = memberIDListCategory;
                    }
                } else if (!searchParameterList.contains("category")) {
                    memberIDList = memberIDListKeyword;
                }
                if (memberIDList.isEmpty()) {
                    stopTask = true;
                }
            }

            // Each later filter narrows memberIDList further and is skipped once the list is
            // empty.
            if ("HCI".equals("VARTA")) {
                ArrayList<Integer> memberIDNewList = new ArrayList<>();
                int index;
                String searchValue;

                // search hotelname value
                String name = "";
                // Hotel name on tab 1, restaurant name on tab 2. The value goes to findLikeBy on
                // "header", and only members already in the list stay.
                if (searchParameterList.contains("search_hotelname")) {
                    name = "search_hotelname";
                }
                else if (searchParameterList.contains("search_restaurantname")) {
                    name = "search_restaurantname";
                }

                if (!name.equals("")) {
                    index = searchParameterList.indexOf(name);
                    searchValue = searchValueList.get(index);
                    List<Member> searchMemberList = DatabaseManager.getInstance().getHelper().getMemberDao().findLikeBy("header", searchValue);
                    for (Member searchMember : searchMemberList) {
                        if (memberIDList.contains(searchMember.getId())) {
                            memberIDNewList.add(searchMember.getId());
                        }
                    }
                    memberIDList.clear();
                    memberIDList = memberIDNewList;
                }

                // search region value
                if (searchParameterList.contains("search_region") && memberIDList.size() > 0) {
                    // The profile field query gets all filters; results are kept only where the
                    // member was already listed, and an empty result stops the load.
                    List<ProfileField> profileFieldList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().getMemberWithProfileParameter(searchParameterList, searchValueList, memberIDList);
                    ArrayList<Integer> memberIDNewList2 = new ArrayList<>();
                    if (profileFieldList.size() > 0) {
                        for (ProfileField profileFieldMemberID : profileFieldList) {
                            if (memberIDList.indexOf(profileFieldMemberID.getMemberID()) != -1) {
                                memberIDNewList2.add(profileFieldMemberID.getMemberID());
                            }
                        }
                        memberIDList.clear();
                        memberIDList = memberIDNewList2;
                    }
                    else {
                        memberIDList.clear();
                        stopTask = true;
                    }
                }

                // search rating value
                String ratingName = "";
                if (searchParameterList.contains("search_rating")) {
                    ratingName = "search_rating";
                }
                else if (searchParameterList.contains("search_rating2")) {
                    ratingName = "search_rating2";
                }

                if (!ratingName.equals("") && memberIDList.size() > 0) {
                    index = searchParameterList.indexOf(ratingName);
                    searchValue = searchValueList.get(index);
                    int ratingValue = Integer.parseInt(searchValue);
                    ArrayList<Integer> memberIDNewList3 = new ArrayList<>();
                    // The rating query is limited to the current ids, and its result is checked
                    // against them again.
                    List<Member> searchMemberList2 = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberListGreaterThan("rating", ratingValue, memberIDList);
                    for (Member searchMember : searchMemberList2) {
                        if (memberIDList.contains(searchMember.getId())) {
                            memberIDNewList3.add(searchMember.getId());
                        }
                    }
                    memberIDList.clear();
                    memberIDList = memberIDNewList3;
                }

                // check tip
                String tipName = "";
                if (searchParameterList.contains("search_tip")) {
                    tipName = "search_tip";
                }
                else if (searchParameterList.contains("search_tip2")) {
                    tipName = "search_tip2";
                }

                if (!tipName.equals("") && memberIDList.size() > 0) {
                    // Unlike the region step, these steps take the query result as the new list
                    // without checking it against the previous ids.
                    List<ProfileField> profileFieldList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().getMemberWithProfileParameter(searchParameterList, searchValueList, memberIDList);
                    ArrayList<Integer> memberIDNewList4 = new ArrayList<>();
                    if (profileFieldList.size() > 0) {
                        for (ProfileField profileFieldMemberID : profileFieldList) {
                            memberIDNewList4.add(profileFieldMemberID.getMemberID());
                        }
                        memberIDList.clear();
                        memberIDList = memberIDNewList4;
                    }
                    else {
                        memberIDList.clear();
                        stopTask = true;
                    }
                }

                // check goodfit
                String goodName = "";
                if (searchParameterList.contains("search_good")) {
                    goodName = "search_good";
                }
                else if (searchParameterList.contains("search_good2")) {
                    goodName = "search_good2";
                }

                if (!goodName.equals("") && memberIDList.size() > 0) {
                    List<ProfileField> profileFieldList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().getMemberWithProfileParameter(searchParameterList, searchValueList, memberIDList);
                    ArrayList<Integer> memberIDNewList5 = new ArrayList<>();
                    if (profileFieldList.size() > 0) {
                        for (ProfileField profileFieldMemberID : profileFieldList) {
                            memberIDNewList5.add(profileFieldMemberID.getMemberID());
                        }
                        memberIDList.clear();
                        memberIDList = memberIDNewList5;
                    }
                    else {
                        memberIDList.clear();
                        stopTask = true;
                    }
                }

            }

            if ("HCI".equals("BEWUSSTBESSER")) {
                int index;
                String searchValue;
                ArrayList<Integer> memberIDNewList = new ArrayList<>();

                // search filter value
                if (searchParameterList.contains("settings_filter")) {
                    // The typed filter from displayResults matches either the header through
                    // findLikeBy or a city field. The city text is lowercased and compared with
                    // the query after its % signs are removed.
                    index = searchParameterList.indexOf("settings_filter");
                    searchValue = searchValueList.get(index);

                    List<Member> searchMemberList = DatabaseManager.getInstance().getHelper().getMemberDao().findLikeBy("header", searchValue);

                    List<ProfileField> profileFieldCityList = DatabaseManager.getInstance().getHelper().getProfileFieldDao().findLikeBy("key", "city");
                    for (ProfileField profileField : profileFieldCityList) {
                        if (profileField.getValue().toLowerCase().contains(searchValue.replace("%", ""))) {
                            searchMemberList.add(DatabaseManager.getInstance().getHelper().getMemberDao().findById(profileField.getMemberID()));
                        }
                    }

                    for (Member searchMember : searchMemberList) {
                        if (memberIDList.contains(searchMember.getId())) {
                            memberIDNewList.add(searchMember.getId());
                        }
                    }
                    memberIDList.clear();
                    memberIDList = memberIDNewList;

                    // No match for the typed filter stops the load with an empty result.
                    if (memberIDNewList.size() == 0) {
                        stopTask = true;
                    }
                }
            }

            // sort list
            List<Map<String, String>> profileIndex = new LinkedList<>();
            List<Member> premiumMemberList = null;

            if (!stopTask) {
                // For these flavors the premium members within premiumRadius are fetched first;
                // any sort other than rating orders them by distance.
                if ("HCI".equals("BEWUSSTBESSER") || "HCI".equals("VARTA")) {
                    if (sort.equals("rating")) {
                        premiumMemberList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(premiumRadius, currentLocation, sort, asc, memberIDList, true);
                    } else {
                        premiumMemberList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(premiumRadius, currentLocation, sort, asc, memberIDList, true);
                        premiumMemberList = sortLocations(premiumMemberList, currentLocation.getLatitude(), currentLocation.getLongitude());
                    }
                }

                // An empty sort key takes the distance path; header, rating and subheader take a
                // plain sorted query capped at maxlistSize.
                if (!sort.equals("header") && !sort.equals("rating") && !sort.equals("subheader")) {
                    boolean justPremium = false;
                    // Too many ids, or none, go to the radius query. A short id list loads up to
                    // maxlistSize members by name and is then ordered by distance.
                    if (memberIDList.size() > maxlistSize || memberIDList.size() == 0) {
                        profileList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(maxRadius, currentLocation, sort, asc, memberIDList, justPremium);
                        // When nothing lies within the radius, it widens once to 500.
                        if (profileList.size() == 0) {
                            maxRadius = 500.0;
                            profileList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(maxRadius, currentLocation, sort, asc, memberIDList, justPremium);
                        }
                        // The radius shrinks in steps until the count fits. For example, starting
                        // at 100 with 450 members and a cap of 400, it goes to 50, then 40, 30,
                        // 20, 10, then 9, 8 down to 1, then by 0.1, querying again each time.
                        while (profileList == null || profileList.size() > maxlistSize) {

                            if (maxRadius > 50.0) {
                                maxRadius = maxRadius - 50.0;
                            } else if (maxRadius > 10.0) {
                                maxRadius = maxRadius - 10.0;
                            } else if (maxRadius > 1.0) {
                                maxRadius = maxRadius - 1.0;
                            } else {
                                maxRadius = maxRadius - 0.1;
                            }
                            profileList = DatabaseManager.getInstance().getHelper().getMemberDao().getMemberInRadiusOf(maxRadius, currentLocation, sort, asc, memberIDList, justPremium);
                        }
                    } else {
                        profileList = DatabaseManager.getInstance().getHelper().getMemberDao().getSortMemberListWithLimit("header", true, maxlistSize, memberIDList);
                    }
                    // Both branches end in distance order from the current location.
                    profileList = sortLocations(profileList, currentLocation.getLatitude(), currentLocation.getLongitude());
                } else {
                    profileList = DatabaseManager.getInstance().getHelper().getMemberDao().getSortMemberListWithLimit(sort, asc, maxlistSize, memberIDList);
                }

                // Premium members come first in their own order, then the others that are not
                // already there. For example, premium [7, 3] and list [3, 5, 7, 9] give [7, 3, 5,
                // 9]; the premium list itself is extended.
                if (premiumMemberList != null) {
                    ArrayList<Integer> premiumMemberIds = new ArrayList<>();
                    for (Member premiumMember : premiumMemberList) {
                        premiumMemberIds.add(premiumMember.getId());
                    }
                    int memberCounter = premiumMemberList.size();
                    for (Member normalMember : profileList) {
                        if (!premiumMemberIds.contains(normalMember.getId())) {
                            premiumMemberList.add(memberCounter, normalMember);
                            memberCounter++;
                        }
                    }
                    profileIndex = getProfileIndex(premiumMemberList);
                } else {
                    profileIndex = getProfileIndex(profileList);
                }
            }

            return profileIndex;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Toast.makeText(mContext, R.string.no_result, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> profileIndex) {
            // The rows replace the adapter before the dialog closes.
            loadView(profileIndex);
            // A screen already destroyed has taken the dialog's window with it (isDestroyed is
            // there from Android 4.2 on).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Builds one row map. Heading rows pass empty fields and "header" as extra; member rows pass
     * the member id as text, which the click listeners parse.
     */
    public Map<String, String> createItem(String title, String distanz, String street, String city, String category, String category2, String extra, String keywords, String id) {

        Map<String, String> item = new HashMap<String, String>();
        item.put(ProfileListActivity.ITEM_TITLE, title);
        item.put(ProfileListActivity.ITEM_DISTANZ, distanz);
        item.put(ProfileListActivity.ITEM_STREET, street);
        item.put(ProfileListActivity.ITEM_CITY, city);
        item.put(ProfileListActivity.ITEM_CATEGORY, category);
        item.put(ProfileListActivity.ITEM_CATEGORY2, category2);
        item.put(ProfileListActivity.ITEM_EXTRA, extra);
        item.put(ProfileListActivity.ITEM_KEYWORDS, keywords);
        item.put(ProfileListActivity.ITEM_ID, id);

        return item;
    }

    /**
     * Turns members into row maps in the given order. It takes address parts from each member's
     * profile fields, adds flavor-specific category, extra and keyword text and a distance, and
     * for HCI inserts a letter heading before each change of the first header character.
     */
    private List<Map<String, String>> getProfileIndex(List<Member> memberList) {
        List<Map<String, String>> profileIndex = new LinkedList<>();
        // First character of the last heading added; empty so the first member always opens a
        // section.
        String headerFirstChar = "";

        for (Member profileValue : memberList) {
            String street = "";
            String streetNr = "";
            String zip = "";
            String city = "";
            String category = "";
            String category2 = "";
            String extra = "";
            String keywords = "";

            profileFieldValues = profileValue.getProfileFields();

            for (ProfileField profileFieldValue : profileFieldValues) {
                // A later field with the same key overwrites an earlier one.
                switch (profileFieldValue.getKey()) {
                    case ("street"):
                        street = profileFieldValue.getValue();
                        break;
                    case ("city"):
                        city = profileFieldValue.getValue();
                        break;
                    case ("streetnumber"):
                            streetNr = profileFieldValue.getValue();
                        break;
                    case ("zipcode"):
                        zip = profileFieldValue.getValue();
                        break;
                    default:
                        break;
                }

                if ("HCI".equals("BETTBIKE")) {
                    if (profileFieldValue.getKey().equals("lodging")) {
                        category = profileFieldValue.getValue();
                        // An empty value, "0" or "X" means no lodging; any other value names a
                        // string resource whose text is shown.
                        if (!category.equals("") && !category.equals("0") && !category.equals("X")) {
                            int lodgingRes = getResources().getIdentifier(category, "string", getPackageName());
                            category = getResources().getString(lodgingRes);
                        } else {
                            category = "";
                        }
                    }
                    if (profileFieldValue.getKey().equals("gastronomy")) {
                        category2 = profileFieldValue.getValue();
                    }
                    if (profileFieldValue.getKey().equals("sport")) {
                        extra = profileFieldValue.getValue();
                    }
                }

                if ("HCI".equals("VARTA")) {
                    if (profileFieldValue.getKey().equals("tip")) {
                        keywords = "search_tip";
                    }
                    else if (profileFieldValue.getKey().equals("goodFit")) {
                        keywords = "search_good";
                    }
                }
            }

            if ("HCI".equals("VARTA")) {
                extra = String.valueOf(profileValue.getPremium());
            }

            if ("HCI".equals("MRN")) {
                extra = String.valueOf(profileValue.getSubheader());
            }

            if ("HCI".equals("BEWUSSTBESSER") || "HCI".equals("BKK") || "HCI".equals("HALALO")) {
                extra = String.valueOf(profileValue.getPremium());
                int categoryId = profileValue.getCategory();
                Category memberCategory = DatabaseManager.getInstance().getHelper().getCategoryDao().findById(categoryId);
                if (memberCategory != null) {
                    category = memberCategory.getTitle();
                }

                List<MemberHasKeywords> memberHasKeywordsList = profileValue.getMemberHasKeywords();
                if (memberHasKeywordsList.size() > 0) {
                    // Counts down so the comma goes between ids only, e.g. keyword ids 4 and 9
                    // give "4,9".
                    int counter = memberHasKeywordsList.size();
                    for (MemberHasKeywords memberKeywords : memberHasKeywordsList) {
                        keywords = keywords + String.valueOf(memberKeywords.getKeywordID());
                        counter--;
                        if (counter > 0) {
                            keywords = keywords + ",";
                        }
                    }
                }
            }

            String distanz = "";
            if (currentLocation != null) {
                android.location.Location profileLocation = new Location("");
                double profileLat = profileValue.getLatitude().floatValue();
                double profileLon = profileValue.getLongitude().floatValue();
                profileLocation.setLatitude(profileLat);
                profileLocation.setLongitude(profileLon);
                // distanceTo gives metres, so 2500 m shows as "2.50 km". DecimalFormat follows the
                // default locale, and the replace turns a decimal comma into a point.
                float distanzNr = profileLocation.distanceTo(currentLocation) / 1000;
                DecimalFormat df = new DecimalFormat("0.00");
                distanz = df.format(distanzNr);
                distanz = distanz.replace(",", ".");
                distanz = distanz + " km";
            }

            // && binds before ||, so the distance is cleared for EIT on tab 2 and for HCI on every
            // tab.
            if ("HCI".equals("EIT") && selected_profile_tabbar == 2 || "HCI".equals("HCI")) {
                distanz = "";
            }

            String header = profileValue.getHeader();
            // A member with an empty header is listed under its subheader.
            if (header.equals("")) {
                header = profileValue.getSubheader();
            }
            String zipCity = city;
            if (!zip.equals("")) {
                zipCity = zip + " " + city;
            }

            // Headings rely on the list being sorted by header. The comparison is case-sensitive,
            // so "a" and "A" start separate sections.
            if ("HCI".equals("HCI")) {
                String firstChar = String.valueOf(header.charAt(0));
                if (!headerFirstChar.equals(firstChar)) {
                    headerFirstChar = firstChar;
                    profileIndex.add(createItem(headerFirstChar, "", "", "", "", "", "header", "", ""));
                }
            }

            profileIndex.add(createItem(header, distanz, street + " " + streetNr, zipCity, category, category2, extra, keywords, String.valueOf(profileValue.getId())));
        }

        return profileIndex;
    }

    /**
     * Shows a member list from displayResults: builds the rows with getProfileIndex, sets a new
     * adapter and adds a click listener that opens ProfileDetailActivity for the row's id and the
     * current tab.
     */
    private void loadListView(List<Member> memberList) {
        List<Map<String, String>> profileIndex = getProfileIndex(memberList);

        ProfileListAdapter adapter = new ProfileListAdapter(this, profileIndex);

        setListAdapter(adapter);

        myListView = getListView();
        myListView.setTextFilterEnabled(true);
        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the row's list_complex_id view and must parse as an int.
                TextView tv = (TextView) view.findViewById(R.id.list_complex_id);
                String tvText = String.valueOf(tv.getText());
                Intent intent = new Intent(ProfileListActivity.this, ProfileDetailActivity.class);
                intent.putExtra("extra_memberID", Integer.parseInt(tvText));
                intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                startActivity(intent);
            }
        });
    }

    /**
     * Same as loadListView, but for rows that LoadProfileTask has already built.
     */
    private void loadView(List<Map<String, String>> profileIndex) {
        ProfileListAdapter adapter = new ProfileListAdapter(this, profileIndex);
        setListAdapter(adapter);

        myListView = getListView();
        myListView.setTextFilterEnabled(true);
        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.list_complex_id);
                String tvText = String.valueOf(tv.getText());
                Intent intent = new Intent(ProfileListActivity.this, ProfileDetailActivity.class);
                intent.putExtra("extra_memberID", Integer.parseInt(tvText));
                intent.putExtra("extra_profiletabbar", selected_profile_tabbar);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Returning false keeps the SearchView's own close handling.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Wraps the query in % on both sides and drops keyboard focus; returning true marks the submit
     * as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        displayResults("%"+query+"%");
        searchView.clearFocus();
        return true;
    }

    /**
     * Searches from three characters on; one or two characters change nothing. Clearing the field
     * searches with "%" alone, which in the HCI branch matches every member.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!newText.isEmpty()) {
            if (newText.length() >= 3) {
                displayResults("%"+newText+"%");
            }
        }
        else {
            displayResults("%");
        }
        // Returning false lets the SearchView act on the change as well.
        return false;
    }

    /**
     * Runs a typed search and shows the result. The query arrives with % wildcards and is
     * HTML-escaped first, matching the escaped form used in the other lookups. Two-tab builds
     * search the current tab's category, BEWUSSTBESSER hands the text to LoadProfileTask as a
     * filter, HCI filters every member in Java, and the rest call the text search.
     */
    private void displayResults(String query) {
        query = StringEscapeUtils.escapeHtml4(query);

        if (Global.HAVE_TWO_TABBAR) {
            // Tab 1 searches the "member" category and any other tab "event"; without that
            // category the search covers all members.
            Category category = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("key", "event");
            if (selected_profile_tabbar == 1) {
                category = DatabaseManager.getInstance().getHelper().getCategoryDao().findOneBy("key", "member");
            }

            if (category != null) {
                profileSearchList = DatabaseManager.getInstance().getHelper().getMemberDao().searchByInputTextAndCategory((query == null) ? "@@@@" : query, category.getId());
            } else {
                profileSearchList = DatabaseManager.getInstance().getHelper().getMemberDao().searchByInputText((query == null) ? "@@@@" : query);
            }
        }
        else if ("HCI".equals("BEWUSSTBESSER")) {
            // Only one "settings_filter" pair is kept: the old one is removed from both lists at
            // the same index before the new pair is added.
            if (searchParameter.contains("settings_filter")) {
                int index = searchParameter.indexOf("settings_filter");
                searchParameter.remove(index);
                searchParameterValue.remove(index);
            }

            searchParameter.add("settings_filter");
            searchParameterValue.add(query);

            Integer sortID = sharedPreferences.getInt("settings_sort", -1);
            String[] sortArray;
            int stringArrayID = getResources().getIdentifier("settings_sort", "array", getPackageName());
            sortArray = getResources().getStringArray(stringArrayID);
            String ratingString = getResources().getString(R.string.rating);
            String nameString = getResources().getString(R.string.name);
            Boolean sortDirection = false;
            String sortString = "";

            if (sortID >= 0) {
                if (sortArray[sortID].equals(ratingString)) {
                    sortDirection = false;
                    sortString = "rating";
                } else if (sortArray[sortID].equals(nameString)) {
                    sortDirection = true;
                    sortString = "header";
                }
            }

            // This branch shows its result through the task's onPostExecute and does not set
            // profileSearchList.
            LoadProfileTask task = new LoadProfileTask(ProfileListActivity.this);
            task.execute(sortString, sortDirection, searchParameter, searchParameterValue);

        }
        else if ("HCI".equals("HCI")) {
            profileSearchList = DatabaseManager.getInstance().getHelper().getMemberDao().findAllSortedBy("header", true);
            List<Member> newProfileList = new ArrayList<Member>();
            // The escaping is undone, the wildcards are stripped and matching is done in Java,
            // case-insensitively, against the unescaped header and city. For example, "%Köln%"
            // becomes "köln", which matches "Köln".
            String newQuery = StringEscapeUtils.unescapeHtml4(query).replace("%", "").toLowerCase();
            // A header match adds the member at once. Otherwise the member's first "city" field
            // decides, and later city fields are not checked once that one fails.
            for (Member memberData : profileSearchList) {
                if (memberData.getHeader().toLowerCase().contains(newQuery)) {
                    newProfileList.add(memberData);
                }
                else {
                    List<ProfileField> profileFieldList = memberData.getProfileFields();
                    for (ProfileField profileField : profileFieldList) {
                        if (profileField.getKey().equals("city")) {
                            if (profileField.getValue().toLowerCase().contains(newQuery)) {
                                Log.e("HCI", profileField.getValue().toLowerCase());
                                newProfileList.add(memberData);
                                continue;
                            }
                            break;
                        }
                    }
                }
            }
            profileSearchList = newProfileList;
        } else {
            profileSearchList = DatabaseManager.getInstance().getHelper().getMemberDao().searchByInputText((query == null) ? "@@@@" : query);
        }

        // Focus goes back to the search view so typing can continue.
        if (profileSearchList != null) {
            loadListView(profileSearchList);
            searchView.requestFocus();
        }
    }

    /**
     * Tab bar callback that opens the imprint screen.
     */
    public void onImprintItemSelected() {
        Intent intent = new Intent(this, ImprintActivity.class);
        startActivity(intent);
    }

    /**
     * Tab bar callback that opens the map screen.
     */
    public void onMapItemSelected() {
        Intent intent = new Intent(this, MapsActivity.class);
        startActivity(intent);
    }

    /**
     * Tab bar callback that opens the news screen.
     */
    public void onNewsItemSelected() {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
    }

    /**
     * Starts this screen again on tab 1; for VARTA or two-tab builds the intent also carries
     * FLAG_ACTIVITY_CLEAR_TASK.
     */
    public void onListItemSelected() {

        Intent intent = new Intent(this, ProfileListActivity.class);
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    /**
     * Same as onListItemSelected, but for tab 2.
     */
    public void onList2ItemSelected() {
        Intent intent = new Intent(this, ProfileListActivity.class);
        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    /**
     * Tab bar callback that opens the suggestion screen.
     */
    public void onSuggestionItemSelected() {
        Intent intent = new Intent(this, SuggestionActivity.class);
        startActivity(intent);
    }

    /**
     * Tab bar callback that opens the search screen without a tab extra.
     */
    public void onSearchItemSelected() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

}
