/*
 * Covers the filter settings screen reached from the list's settings button, the tab bar and the
 * map. Toggling a category switch must write its preference and set a "search_change" flag. Going
 * back must then reopen the original screen without that category's members. toggle() finds a
 * switch row by its header text and clicks it as a user would. The list-row test builds its own
 * SearchAdapter to check the keyword counter, the keyword row's tap target and how a text row
 * stores what is typed.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import pam.i42.de.pamapp.adapter.SearchAdapter;

public class SearchActivityTest extends AppTestBase {

    /** Turns the switch of the row whose title is given, as the user would. */
    private static void toggle(SearchActivity search, String title) {
        ListView list = search.getListView();
        ListAdapter adapter = list.getAdapter();
        // Each row is created afresh from the adapter, so the click reaches the switch's listener
        // whether or not the row is on screen.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            Switch toggle = row.findViewById(R.id.item_switch);
            // Rows without a switch are skipped before their header is read.
            if (toggle != null && ((TextView) row.findViewById(R.id.item_header)).getText().toString().equals(title)) {
                toggle.performClick();
                return;
            }
        }
        // Failing here keeps a renamed title from silently toggling nothing.
        throw new AssertionError("no switch " + title);
    }

    @Test
    public void switchingACategoryOffReloadsTheListWithoutIt() {
        ProfileListActivity list = ProfileListActivityTest.syncedList();
        list.findViewById(R.id.settingBtn).performClick();
        SearchActivity search = follow(list, SearchActivity.class);
        // The screen must show four rows here.
        assertEquals(4, search.getListAdapter().getCount());

        toggle(search, "Einrichtungen");
        // The default true makes this fail if the key was never written at all.
        assertFalse(prefs().getBoolean("category_2", true));
        assertTrue(prefs().getBoolean("search_change", false));

        search.findViewById(R.id.headerBackButton).performClick();
        ProfileListActivity reloaded = follow(search, ProfileListActivity.class);
        // Turning Einrichtungen off leaves only the two A members, the same result as the list
        // test with category_2 off.
        assertEquals(Arrays.asList("[A]", "Alpha Bau GmbH", "Atelier Nord"), ProfileListActivityTest.rows(reloaded));
    }

    @Test
    public void fromTheTabBarItOpensWithoutAnOriginAndItsListAndTextRowsWork() {
        ProfileListActivity list = ProfileListActivityTest.syncedList();
        list.findViewById(R.id.naviSearch).performClick();
        SearchActivity search = follow(list, SearchActivity.class);
        assertEquals(4, search.getListAdapter().getCount());

        // A separate adapter with one keyword row and one text row, attached to no list, provides
        // the views for the click and the typing below.
        SearchAdapter rows = new SearchAdapter(search);
        rows.addItemSearchList("keyword");
        rows.addItemInputText("name");
        View keywords = rows.getView(0, null, search.getListView());
        // The counter reads 0 selected of 3, matching the three keywords the splash test finds
        // after a sync.
        assertEquals(search.getString(R.string.number_from, 0, 3), ((TextView) keywords.findViewById(R.id.item_header2)).getText().toString());
        keywords.performClick();
        assertEquals("keyword", follow(search, SearchListActivity.class).getIntent().getStringExtra("searchList"));
        ((EditText) rows.getView(1, null, search.getListView()).findViewById(R.id.item_editText)).setText("Alpha");
        // Typed text is expected to be saved at once under the row's key "name", without any
        // further action.
        assertEquals("Alpha", prefs().getString("name", null));
    }

    @Test
    public void fromTheMapBackGoesToTheMapWithoutTheCategory() {
        launch();
        launchedAndLoggedIn();
        MapsActivity map = open(MapsActivity.class);
        map.findViewById(R.id.settingBtn).performClick();
        SearchActivity search = follow(map, SearchActivity.class);

        toggle(search, "Unternehmen");
        search.findViewById(R.id.headerBackButton).performClick();
        MapsActivity reloaded = follow(search, MapsActivity.class);
        // With Unternehmen off, the map reopened from the search screen shows two markers.
        assertEquals(2, MapsActivityTest.map(reloaded).getMarkers().size());
    }
}
