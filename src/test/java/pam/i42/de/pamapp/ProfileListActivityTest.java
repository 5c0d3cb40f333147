/*
 * Checks the member list screen. It covers which members appear for the category and keyword
 * switches held in preferences, how they are grouped under letter rows, what a row tap opens, and
 * how the search view filters. SearchActivityTest reuses the static helpers syncedList(), rows()
 * and tapRow(). rows() flattens the adapter's map items into titles and brackets items whose
 * "extra" value is "header", so each expected list reads like the screen.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProfileListActivityTest extends AppTestBase {

    /** The list as the app opens it after a synced launch. */
    static ProfileListActivity syncedList() {
        // Only the launch made after launchedAndLoggedIn() is followed, and the list screen is
        // expected as the next activity.
        launch();
        launchedAndLoggedIn();
        return follow(launch(), ProfileListActivity.class);
    }

    /** The rows' titles; letter rows in brackets. */
    @SuppressWarnings("unchecked")
    static List<String> rows(ProfileListActivity list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getListAdapter();
        // A missing adapter counts as an empty list, so a screen that loaded nothing yields an
        // empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Map<String, String> row = (Map<String, String>) adapter.getItem(i);
            // Every item must have an "extra" entry, since a missing one makes equals throw
            // NullPointerException here.
            titles.add(row.get("extra").equals("header") ? "[" + row.get("title") + "]" : row.get("title"));
        }
        return titles;
    }

    static void tapRow(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, position);
    }

    @Test
    public void listShowsSwitchedOnCategoriesUnderLetterRowsAndTapOpensProfile() {
        ProfileListActivity list = syncedList();
        assertEquals(Arrays.asList("[A]", "Alpha Bau GmbH", "Atelier Nord", "[B]", "Beta Beratung", "[G]", "Gamma Pflege & Fürsorge e.V."), rows(list));

        // Position 2 is Atelier Nord, because the [A] letter row takes position 0, so the opened
        // detail must carry member id 2.
        tapRow(list.getListView(), 2);
        ProfileDetailActivity detail = follow(list, ProfileDetailActivity.class);
        assertEquals(2, detail.getIntent().getIntExtra("extra_memberID", 0));
    }

    @Test
    public void categoriesWidenAndKeywordsNarrowTheList() {
        launch();
        launchedAndLoggedIn();
        // Each step changes the preferences and opens a fresh list, so each assertion shows how
        // the current switch combination is read when the screen opens. Turning category_2 off
        // leaves only the two A members.
        prefs().edit().putBoolean("category_2", false).apply();
        assertEquals(Arrays.asList("[A]", "Alpha Bau GmbH", "Atelier Nord"), rows(open(ProfileListActivity.class)));

        // Switching keyword_1 on narrows the list to members with that keyword. Alpha drops out
        // and Beta appears next to Atelier Nord.
        prefs().edit().putBoolean("category_2", true).putBoolean("keyword_1", true).apply();
        assertEquals(Arrays.asList("[A]", "Atelier Nord", "[B]", "Beta Beratung"), rows(open(ProfileListActivity.class)));

        prefs().edit().putBoolean("category_1", false).putBoolean("category_2", false).apply();
        // Keyword filtering still applies when both categories are off.
        assertEquals("keywords alone", Arrays.asList("[A]", "Atelier Nord", "[B]", "Beta Beratung"), rows(open(ProfileListActivity.class)));

        prefs().edit().putBoolean("category_2", true).putBoolean("keyword_2", true).apply();
        // With keyword_1 and keyword_2 both on, a member must have both keywords, and none does.
        assertEquals("keywords without a common member leave none", Arrays.asList(), rows(open(ProfileListActivity.class)));

        prefs().edit().putBoolean("category_2", false).putBoolean("keyword_1", false).putBoolean("keyword_2", false).apply();
        assertEquals("no filter switched on loads nothing", Arrays.asList(), rows(open(ProfileListActivity.class)));
    }

    @Test
    public void searchFiltersByHeaderOrCityFromThreeCharactersOrOnSubmit() {
        ProfileListActivity list = syncedList();
        SearchView search = list.findViewById(R.id.search);

        // A two-character query does not filter, so all seven rows stay.
        search.setQuery("be", false);
        assertEquals(7, rows(list).size());

        search.setQuery("mannh", false);
        // "mannh" matches a city rather than a name and keeps both A members.
        assertEquals(Arrays.asList("[A]", "Alpha Bau GmbH", "Atelier Nord"), rows(list));

        search.setQuery("bera", false);
        assertEquals(Arrays.asList("[B]", "Beta Beratung"), rows(list));

        // Passing true submits the query, and a submitted query filters even with only two
        // characters.
        search.setQuery("lb", true);
        assertEquals("Heide(lb)erg", Arrays.asList("[B]", "Beta Beratung"), rows(list));

        search.setQuery("fürs", false);
        assertEquals("umlaut in the header", Arrays.asList("[G]", "Gamma Pflege & Fürsorge e.V."), rows(list));

        search.setQuery("& F", true);
        assertEquals("& in the header, submitted", Arrays.asList("[G]", "Gamma Pflege & Fürsorge e.V."), rows(list));

        search.setQuery("RHEINGÖN", false);
        assertEquals("umlaut in the city", Arrays.asList("[G]", "Gamma Pflege & Fürsorge e.V."), rows(list));

        search.setQuery("zzz", true);
        assertEquals(Arrays.asList(), rows(list));

        // Clearing the query restores all seven rows.
        search.setQuery("", false);
        assertEquals(7, rows(list).size());
    }
}
