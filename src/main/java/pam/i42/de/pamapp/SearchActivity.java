/*
 * Builds a settings screen of search filters and sort options whose rows come from a
 * SearchAdapter, backed by the private preferences file "HCI". onCreate opens the preferences and,
 * under two variant checks, wires a reset button that clears stored search keys and sets
 * "search_change". onResume reads the tab number and origin, wires the back button, tints the
 * bottom navigation and calls setListViewNew, which rebuilds the adapter. Category switches use
 * keys "category_<id>", the same keys the back button reads when it checks for an enabled
 * category, and the TabbarFragment callbacks start the other screens.
 */
package pam.i42.de.pamapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pam.i42.de.pamapp.adapter.SearchAdapter;
import pam.i42.de.pamapp.fragment.TabbarFragment;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.util.Global;

public class SearchActivity extends ListActivity implements TabbarFragment.OnItemSelectedListener {
    SearchAdapter mAdapter;
    ListView searchView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Origin screen, compared case-insensitively with "map" and "list". It picks the back-button
     * target, the highlighted navigation tab and whether setListViewNew adds the sort section, and
     * it stays "map" unless the launching intent overrides it.
     */
    String intentFrom = "map";
    /**
     * Filled by setListViewNew from the category DAO; the back-button check in onResume iterates
     * it, and onResume calls setListViewNew before any click can reach that handler.
     */
    private List<Category> categoryList;
    private List<Keyword> keywordList;
    /**
     * Profile tab this screen belongs to: 1 or 2 as sent in "extra_profiletabbar", or -1 when the
     * extra is absent. Any value other than 1 selects the second family of keys.
     */
    private int selected_profile_tabbar;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mContext = this;

        // All search state lives in the private preferences file "HCI", shared with
        // SearchListActivity, which writes the set-valued keys under the same names.
        sharedPreferences = getSharedPreferences("HCI", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        searchView = getListView();

        // 1 => profile tabbar
        // 2 => profile tabbar 2
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        // Reset for this variant writes empty or zero values for each key its layout shows, flags
        // "search_change" and then rebuilds the list so the rows display the cleared values.
        if ("HCI".equals("BETTBIKE")) {
            Button headerRestButton = (Button) findViewById(R.id.headerRestButton);

            headerRestButton.setVisibility(View.VISIBLE);
            headerRestButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // One empty set serves both set-valued keys.
                    Set<String> set = new HashSet<String>();
                    editor.putStringSet("search_rfw", set);
                    editor.putStringSet("search_tr", set);
                    editor.putString("search_zip", "");
                    editor.putString("search_city", "");
                    editor.putInt("search_country", 0);
                    editor.putBoolean("search_sport", false);
                    editor.putInt("search_lodging", 0);
                    editor.putInt("search_price_for", 0);
                    editor.putString("search_price_from", "");
                    editor.putString("search_price_to", "");
                    editor.putInt("search_room_number", 0);
                    editor.putBoolean("search_change", true);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so reads made right after it already see the cleared values.
                    editor.apply();


                    setListViewNew();
                }
            });
        } else if ("HCI".equals("VARTA")) {
            // This variant draws the list without dividers.
            searchView.setDivider(null);

            Button headerRestButton = (Button) findViewById(R.id.headerRestButton);

            headerRestButton.setVisibility(View.VISIBLE);
            headerRestButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Set<String> set = new HashSet<String>();

                    // Tab 1 clears the first key family; any other tab number, including -1,
                    // clears the keys with suffix 2 and lists 3 and 4.
                    if (selected_profile_tabbar == 1) {
                        editor.putString("search_hotelname", "");
                        editor.putFloat("search_rating", 0);
                        editor.putBoolean("search_tip", false);
                        editor.putBoolean("search_good", false);
                        editor.putStringSet("search_list1", set);
                        editor.putStringSet("search_list2", set);
                    }
                    else {
                        editor.putString("search_restaurantname", "");
                        editor.putFloat("search_rating2", 0);
                        editor.putBoolean("search_tip2", false);
                        editor.putBoolean("search_good2", false);
                        editor.putStringSet("search_list3", set);
                        editor.putStringSet("search_list4", set);
                    }

                    // The region key and the change flag are shared by both tabs.
                    editor.putString("search_region", "");
                    editor.putBoolean("search_change", true);
                    editor.apply();

                    setListViewNew();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 1 => profile tabbar
        // 2 => profile tabbar 2
        selected_profile_tabbar = getIntent().getIntExtra("extra_profiletabbar", -1);

        // The intent is re-read on each resume, so the tab number and origin follow the intent the
        // activity currently holds.
        if (!"HCI".equals("BETTBIKE") && !"HCI".equals("VARTA")) {

            // A screen that names no origin, such as the tab bar, leaves the default.
            if (getIntent().hasExtra(""))
                intentFrom = getIntent().getStringExtra("");
            Button backBtn = (Button) findViewById(R.id.headerBackButton);

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (intentFrom.equalsIgnoreCase("map")) {
                        // Starts true, so without the category check below the map opens directly.
                        Boolean haveCategory = true;

                        // Scans categories for one whose switch "category_<id>" is on. The break
                        // keeps true at the first hit; otherwise the last assignment leaves false.
                        // Example: switches off, on, off give true after the second item; all off
                        // give false; an empty list leaves true.
                        if ("HCI".equals("MRN")) {
                            for (Category category : categoryList) {
                                String sharedPreferencesString = "category_"+String.valueOf(category.getId());
                                Boolean categorySwitch =  sharedPreferences.getBoolean(sharedPreferencesString, false);

                                if (categorySwitch){
                                    haveCategory = true;
                                    break;
                                }
                                else {
                                    haveCategory = false;
                                }
                            }
                        }

                        if (haveCategory) {
                            Intent intent = new Intent(SearchActivity.this, MapsActivity.class);
                            startActivity(intent);
                        }
                        else {
                            // No category enabled: an error dialog whose OK button only logs keeps
                            // the user here to enable one.
                            new AlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.error))
                                    .setMessage(mContext.getResources().getString(R.string.error_no_category))
                                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Log.d("HCI", "Do nothing");
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        // Any origin other than "map" returns to the profile list.
                        Intent intent = new Intent(SearchActivity.this, ProfileListActivity.class);
                        startActivity(intent);
                    }

                }
            });
        }

        // Map and list tabs are greyed first; the active button chosen below is tinted with the
        // main colour afterwards, so if it is one of these the tint overrides the grey.
        Button navi2InactivBtn = (Button) findViewById(R.id.naviMap);
        // Index 1 of getCompoundDrawables is the top drawable, so each tab needs a top icon;
        // without one the slot is null and setColorFilter throws.
        navi2InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        Button navi3InactivBtn = (Button) findViewById(R.id.naviList);
        navi3InactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);
        // Search is the default active tab; the origin and variant rules below may replace it.
        Button naviActivBtn = (Button) findViewById(R.id.naviSearch);

        if (!"HCI".equals("BETTBIKE") && !"HCI".equals("VARTA")) {
            // Coming from the map highlights the map tab; from the list, the list tab, or the
            // second list tab when two tab bars exist and tab 2 is selected.
            if (intentFrom.equalsIgnoreCase("map")) {
                naviActivBtn = (Button) findViewById(R.id.naviMap);
            } else if (intentFrom.equalsIgnoreCase("list")) {
                naviActivBtn = (Button) findViewById(R.id.naviList);

                if (Global.HAVE_TWO_TABBAR && selected_profile_tabbar == 2)
                    naviActivBtn = (Button) findViewById(R.id.naviList2);
            }
        }

        // This variant highlights by tab number alone: 1 gives the list tab, anything else the
        // second list tab.
        if ("HCI".equals("VARTA")) {
            if (selected_profile_tabbar == 1)
                naviActivBtn = (Button) findViewById(R.id.naviList);
            else
                naviActivBtn = (Button) findViewById(R.id.naviList2);
        }

        naviActivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
        naviActivBtn.setTextColor(getResources().getColor(R.color.mainColor));
        Button naviInactivBtn = (Button) findViewById(R.id.naviImprint);
        naviInactivBtn.getCompoundDrawables()[1].setColorFilter(getResources().getColor(R.color.darkgreyColor), PorterDuff.Mode.SRC_IN);

        // Rebuilding on each resume picks up origin and tab changes and any preferences edited in
        // SearchListActivity.
        setListViewNew();


    }

    /**
     * Replaces the adapter with a fresh SearchAdapter and fills it row by row, in display order,
     * for the variant whose name matches the literal; the strings passed are keys the adapter
     * handles. Categories and keywords are loaded from the database on each call and the list is
     * rebound at the end, so calling it again after changing preferences redraws every row.
     */
    protected void setListViewNew() {

        mAdapter = new SearchAdapter(SearchActivity.this);

        if ("HCI".equals("BETTBIKE")) {

            mAdapter.addItemSearchList("search_rfw");
            mAdapter.addItemSearchList("search_tr");
            mAdapter.addItemInputText("city");
            mAdapter.addItem("search_country");
            mAdapter.addItem("search_sport");
            mAdapter.addItem("search_button");

        } else if ("HCI".equals("EIT")) {

            // Keyword switches are keyed "keyword_" plus the database id, e.g. id 7 gives
            // "keyword_7".
            keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAll();

            // The sort section appears only when the screen was opened from the list.
            if (intentFrom.equalsIgnoreCase("list")) {
                mAdapter.addHeadlineText("settings_sort");
                mAdapter.addItem("settings_sort");

            }

            mAdapter.addHeadlineText("settings_filter");
            mAdapter.addText("keyword");

            for (Keyword keyword : keywordList) {
                mAdapter.addSwitch("keyword_" + String.valueOf(keyword.getId()));
            }

        } else if ("HCI".equals("BEWUSSTBESSER")) {

            categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();
            keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAll();

            if (intentFrom.equalsIgnoreCase("list")) {
                mAdapter.addHeadlineText("settings_sort");
                mAdapter.addItem("settings_sort");

            }

            mAdapter.addHeadlineText("settings_filter");
            mAdapter.addText("category");

            for (Category category : categoryList) {
                mAdapter.addSwitch("category_" + String.valueOf(category.getId()));
            }

            mAdapter.addText("keyword");

            for (Keyword keyword : keywordList) {
                mAdapter.addSwitch("keyword_" + String.valueOf(keyword.getId()));
            }

        } else if ("HCI".equals("HALALO")) {
            categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();
            keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAll();

            if (intentFrom.equalsIgnoreCase("list")) {
                mAdapter.addHeadlineText("settings_sort");
                mAdapter.addItem("settings_sort");
            }

            mAdapter.addHeadlineText("settings_filter");
            mAdapter.addText("category");
            for (Category category : categoryList) {
                mAdapter.addSwitch("category_" + String.valueOf(category.getId()));
            }


            mAdapter.addText("keyword");

            for (Keyword keyword : keywordList) {
                // Only keywords whose stored title equals this exact text get a switch; if none
                // matches, the keyword heading stands with no switches under it.
                if(keyword.getTitle().equals("kein Alkoholverkauf"))
                    mAdapter.addSwitch("keyword_" + String.valueOf(keyword.getId()));
            }
        } else if ("HCI".equals("BKK")) {

            categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();

            if (intentFrom.equalsIgnoreCase("list")) {
                mAdapter.addHeadlineText("settings_sort");
                mAdapter.addItem("settings_sort");
            }

            mAdapter.addHeadlineText("settings_filter");
            mAdapter.addText("category");

            for (Category category : categoryList) {

                mAdapter.addSwitch("category_" + String.valueOf(category.getId()));
            }

        } else if ("HCI".equals("VARTA")) {

            // Tab 1 uses the hotel keys, any other tab number the restaurant keys with suffix 2
            // and lists 3 and 4, matching the reset handler in onCreate.
            if (selected_profile_tabbar == 1)
                mAdapter.addItemInputText("search_hotelname");
            else
                mAdapter.addItemInputText("search_restaurantname");

            mAdapter.addItemInputText("search_region");

            if (selected_profile_tabbar == 1)
                    mAdapter.addItem("search_rating");
            else
                mAdapter.addItem("search_rating2");

            // Unlike the other calls this passes resolved text rather than a key.
            mAdapter.addText(getResources().getString(R.string.search_tippsheadline));

            if (selected_profile_tabbar == 1) {
                mAdapter.addItem("search_tip");
                mAdapter.addItem("search_good");

                mAdapter.addItemSearchList("search_list1");
                mAdapter.addItemSearchList("search_list2");
            }
            else {
                mAdapter.addItem("search_tip2");
                mAdapter.addItem("search_good2");

                mAdapter.addItemSearchList("search_list3");
                mAdapter.addItemSearchList("search_list4");
            }

            mAdapter.addItem("search_button");

        } else if ("HCI".equals("MRN")) {
            categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();

            // From the list only sorting is offered, with "settings2_sort" for tab 1; from
            // anywhere else only the category filter.
            if (intentFrom.equalsIgnoreCase("list")) {
                mAdapter.addHeadlineText("settings_sort");

                if (selected_profile_tabbar == 1)
                    mAdapter.addItem("settings2_sort");
                else
                    mAdapter.addItem("settings_sort");
            } else {
                mAdapter.addHeadlineText("settings_filter");
                mAdapter.addText("category");

                for (Category category : categoryList) {
                    mAdapter.addSwitch("category_"+String.valueOf(category.getId()));
                }
            }
        } else if ("HCI".equals("HCI")) {
            // Category filter: a heading, a text row, then one switch per category in DAO order,
            // keyed as the back-button check reads them.
            categoryList = DatabaseManager.getInstance().getHelper().getCategoryDao().findAll();
            mAdapter.addHeadlineText("settings_filter");
            mAdapter.addText("category");
            for (Category category : categoryList) {
                mAdapter.addSwitch("category_"+String.valueOf(category.getId()));
            }
        }
        setListAdapter(mAdapter);

    }

    public void onImprintItemSelected() {
        Intent intent = new Intent(SearchActivity.this, ImprintActivity.class);
        startActivity(intent);
    }

    public void onMapItemSelected() {
        Intent intent = new Intent(SearchActivity.this, MapsActivity.class);
        startActivity(intent);
    }

    public void onNewsItemSelected() {
        Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the profile list on tab 1, adding the clear-task flag for this variant or when two tab
     * bars exist.
     */
    public void onListItemSelected() {
        // 1 => profile tabbar
        // 2 => profile tabbar 2

        Intent intent = new Intent(SearchActivity.this, ProfileListActivity.class);

        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The tab number travels in "extra_profiletabbar", the key this screen itself reads in
        // onCreate and onResume.
        intent.putExtra("extra_profiletabbar", 1);
        startActivity(intent);
    }

    /**
     * Same as onListItemSelected, but selects tab 2.
     */
    public void onList2ItemSelected() {
        // 1 => profile tabbar
        // 2 => profile tabbar 2

        Intent intent = new Intent(SearchActivity.this, ProfileListActivity.class);

        if ("HCI".equals("VARTA") || Global.HAVE_TWO_TABBAR)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("extra_profiletabbar", 2);
        startActivity(intent);
    }

    /**
     * Already on the search screen, so selecting its tab does nothing.
     */
    public void onSearchItemSelected() {

    }

    public void onSuggestionItemSelected() {
        Intent intent = new Intent(SearchActivity.this, SuggestionActivity.class);
        startActivity(intent);
    }
}
