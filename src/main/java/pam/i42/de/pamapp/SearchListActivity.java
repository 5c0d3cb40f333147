/*
 * Shows a multiple-choice list for one search key passed in the "searchList" extra, and stores the
 * checked rows as a string set under that same key in the "HCI" preferences, setting
 * "search_change" on each change. The key also names the header string resource and, for
 * "search_list1" to "search_list4", the string array holding the rows; keyword and member item
 * rows come from the database sorted by value. loadView binds a list and checks the rows found in
 * the stored set, the search field's listeners go through displayResults back into loadView, and
 * reset clears the set and redraws the first list.
 */
package pam.i42.de.pamapp;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.model.om.MemberItem;

public class SearchListActivity extends ListActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ListView searchListView;
    private SearchView searchView;
    private String itemString;
    private Button goBackBtn;
    private Button resetBtn;
    /**
     * Working copy of the stored selection; item clicks edit it and write it back whole.
     */
    private Set<String> oldSet;
    private String[] stringArray;
    /**
     * Parallel by position to the row array; in that variant these short values, not the row
     * texts, are stored.
     */
    private String[] stringArrayShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_list);

        itemString = getIntent().getStringExtra("searchList");
        // The extra must name an existing string resource: getIdentifier returns 0 otherwise, and
        // getString(0) throws.
        int itemHeaderInt = getResources().getIdentifier(itemString, "string", getPackageName());
        String itemHeaderString = getString(itemHeaderInt);

        sharedPreferences = getSharedPreferences("HCI", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        TextView headline = (TextView) findViewById(R.id.headline);
        headline.setText(itemHeaderString);

        searchListView = getListView();
        // Multiple choice makes the list view keep a checked state per row, which the click
        // handler reads.
        searchListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        searchListView.setTextFilterEnabled(true);

        searchView = (SearchView) findViewById(R.id.search);

        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setOnCloseListener(this);

        // In these variants the search field is hidden, so rows keep their loaded order; the click
        // handler indexes the short array by that position.
        if ("HCI".equals("VARTA") || "HCI".equals("BEWUSSTBESSER"))
            searchView.setVisibility(View.INVISIBLE);

        List<String> list = new ArrayList<String>();

        // Keys outside these cases leave the list empty.
        switch (itemString) {
            case "search_rfw":
            case "keyword":
                    // Titles are stored HTML-escaped and unescaped for display, so rows, and
                    // therefore stored values, hold the unescaped form.
                    List<Keyword> keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().findAllSortedBy("value", true);
                    for (Keyword keyword : keywordList)
                        list.add(StringEscapeUtils.unescapeHtml4(keyword.getTitle()));
                break;
            case "search_tr":
                    List<MemberItem> itemList = DatabaseManager.getInstance().getHelper().getMemberItemDao().findAllSortedBy("value", true);
                    for (MemberItem memberItem : itemList)
                        list.add(StringEscapeUtils.unescapeHtml4(memberItem.getTitle()));
                break;
            case "search_list1":
            case "search_list2":
            case "search_list3":
            case "search_list4":
                    // The array resource has the key's own name, e.g. "search_list2" loads the
                    // array "search_list2".
                    int itemStringArrayInt = getResources().getIdentifier(itemString, "array", getPackageName());
                    stringArray = getResources().getStringArray(itemStringArrayInt);
                    for (String listValue : stringArray)
                        list.add(listValue);
                break;
        }

        loadView(list);

        if ("HCI".equals("VARTA")) {
            // Short values come from the array named by the key plus "_short", e.g.
            // "search_list1_short".
            String shortList = itemString + "_short";
            int itemStringArrayInt2 = getResources().getIdentifier(shortList, "array", getPackageName());
            stringArrayShort = getResources().getStringArray(itemStringArrayInt2);
        }

        // read old entry; copied, as the set returned by the preferences must not be modified
        Set<String> set = new HashSet<String>();
        oldSet = new HashSet<String>(sharedPreferences.getStringSet(itemString, set));

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For most keys the row text at the clicked position is the value stored.
                String itemValue = String.valueOf(searchListView.getItemAtPosition(position));

                if ("HCI".equals("VARTA"))
                    itemValue =  stringArrayShort[position];

                // The list view has already toggled the row when this runs, so its checked state
                // decides whether the value joins or leaves the set; adding a value twice leaves
                // one entry.
                if (searchListView.isItemChecked(position))
                    oldSet.add(itemValue);
                else
                    oldSet.remove(itemValue);

                // The whole set is written back together with the "search_change" flag.
                editor.putStringSet(itemString, oldSet);
                editor.putBoolean("search_change", true);
                editor.apply();
            }
        });

        goBackBtn = (Button) findViewById(R.id.goBackBtn);

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.e("HCI", itemString);

                // The four array lists belong to the profile tabs, so going back starts the search
                // screen with tab 1 for lists 1 and 2 and tab 2 for lists 3 and 4; other keys
                // simply return.
                if (itemString.equals("search_list1") || itemString.equals("search_list2")) {
                    Intent intent = new Intent(SearchListActivity.this, SearchActivity.class);
                    intent.putExtra("extra_profiletabbar", 1);
                    startActivity(intent);
                }
                else if (itemString.equals("search_list3") || itemString.equals("search_list4")) {
                    Intent intent = new Intent(SearchListActivity.this, SearchActivity.class);
                    intent.putExtra("extra_profiletabbar", 2);
                    startActivity(intent);
                }
                else {
                    onBackPressed();
                }
            }
        });

        resetBtn = (Button) findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Set<String> set = new HashSet<String>();
                // The same empty set becomes the working copy, so later clicks build on the
                // cleared selection.
                editor.putStringSet(itemString, set);
                editor.apply();
                oldSet = set;
                // Redraws the list loaded in onCreate, now with nothing checked.
                loadView(list);

            }
        });
    }

    /**
     * Binds a fresh multiple-choice adapter, which starts with no rows checked, then checks the
     * row of each stored value. Matching is by exact text through indexOf: a stored value "A" in
     * the list [B, A] checks row 1.
     */
    private void loadView(List<String> list) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(SearchListActivity.this, android.R.layout.simple_list_item_multiple_choice, list);
        setListAdapter(adapter);

        List<String> listShort = new ArrayList<String>();

        // Here stored values are short codes, so positions are looked up in the short array
        // instead.
        if ("HCI".equals("VARTA")) {
            String shortList = itemString + "_short";
            int itemStringArrayInt2 = getResources().getIdentifier(shortList, "array", getPackageName());
            String[] stringArrayShort2 = getResources().getStringArray(itemStringArrayInt2);

            for (String stringValue : stringArrayShort2)
                listShort.add(stringValue);
        }

        // read old entry
        Set<String> set = new HashSet<String>();
        Set<String> oldSet = sharedPreferences.getStringSet(itemString, set);

        for (String itemValueString : oldSet) {

            int intNumber = list.indexOf(itemValueString);

            if ("HCI".equals("VARTA"))
                intNumber = listShort.indexOf(itemValueString);

            // a stored value that the list does not show marks no row
            if (intNumber != -1)
                getListView().setItemChecked(intNumber, true);
        }
    }

    /**
     * Queries the DAO for the current key with the given pattern and rebinds the list with the
     * matching titles, unescaped; array-backed keys add nothing here, so their list comes back
     * empty. Focus returns to the search field after rebinding.
     */
    private void displayResults(String query) {
        List<String> list = new ArrayList<String>();

        switch (itemString) {
            case "search_rfw":
            case "keyword":
                // A null result from the DAO leaves the list empty.
                List<Keyword> keywordList = DatabaseManager.getInstance().getHelper().getKeywordDao().searchByInputText(query == null ? "@@@@" : query);

                if (null != keywordList)
                    for (Keyword keyword : keywordList)
                        list.add(StringEscapeUtils.unescapeHtml4(keyword.getTitle()));
                break;
            case "search_tr":
                List<MemberItem> itemList = DatabaseManager.getInstance().getHelper().getMemberItemDao().searchByInputText(query == null ? "@@@@" : query);

                if (null != itemList)
                    for (MemberItem memberItem : itemList)
                        list.add(StringEscapeUtils.unescapeHtml4(memberItem.getTitle()));
                break;
        }


        if (list != null) {
            loadView(list);
            searchView.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onClose() {

        // Returning false leaves the search view's default close handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // The query is HTML-escaped to match stored titles and wrapped in %, e.g. "café" becomes
        // "%caf&eacute;%".
        displayResults("%" + StringEscapeUtils.escapeHtml4(query) + "%");
        searchView.clearFocus();
        // Returning true marks the submit as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // An empty field sends "%" alone instead of an escaped empty term.
        if (!newText.isEmpty())
            displayResults("%" + StringEscapeUtils.escapeHtml4(newText) + "%");
        else
            displayResults("%");

        // Returning false leaves the search view's default handling of the change in place.
        return false;
    }
}
