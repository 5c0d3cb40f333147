/*
 * Opens secondary screens directly, with the extras their callers pass and member id 1 through
 * intent(), then checks their content and their way back. The tests cover the image gallery with
 * its dot indicator, the metadata web view, and the keyword list with its stored ticks, search
 * filter and reset. They also check that the settings sync button opens no dialog here.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import pam.i42.de.pamapp.indicator.CirclePageIndicator;

/** The screens that other flavours open from the profile page, each opened as its caller does. */
public class ContentScreensTest extends AppTestBase {

    /**
     * Every screen gets member 1, so each back navigation can be checked to carry that same id.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_memberID", 1);
    }

    @Test
    public void galleryShowsAPagePerImageAndGoesBackToTheProfile() {
        launch();
        launchedAndLoggedIn();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://api.example/images/alpha1.jpg", "http://api.example/images/alpha2.jpg"));
        GalleryPagerActivity gallery = open(GalleryPagerActivity.class, intent(GalleryPagerActivity.class).putStringArrayListExtra("galleryUrls", urls));
        ViewPager pager = gallery.findViewById(R.id.galleryImagePager);
        // One adapter page per URL passed in the extra.
        assertEquals(2, pager.getAdapter().getCount());

        CirclePageIndicator indicator = gallery.findViewById(R.id.galleryIndicator);
        // Moving the indicator must move the pager too, which shows setCurrentItem goes through
        // the bound ViewPager.
        indicator.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        gallery.findViewById(R.id.naviList2).performClick();
        // The second navigation button opens the profile on tab 2.
        assertEquals(2, shadowOf(gallery).getNextStartedActivity().getIntExtra("extra_profiletabbar", 0));
        gallery.findViewById(R.id.headerBackButton).performClick();
        // Back opens the profile detail for the member the screen was opened with.
        assertEquals(1, follow(gallery, ProfileDetailActivity.class).getIntent().getIntExtra("extra_memberID", 0));
    }

    @Test
    public void metadataScreenShowsItsHtmlAndGoesBackToTheProfile() {
        launch();
        launchedAndLoggedIn();
        MetaDataActivity metadata = open(MetaDataActivity.class, intent(MetaDataActivity.class).putExtra("extra_metadata_text", "<p>Geprüft 2024</p>"));
        // The extra reaches the web view unchanged, markup included.
        assertEquals("<p>Geprüft 2024</p>", shadowOf((WebView) metadata.findViewById(R.id.webviewMetadata)).getLastLoadDataWithBaseURL().data);

        metadata.findViewById(R.id.headerBackButton).performClick();
        assertEquals(1, follow(metadata, ProfileDetailActivity.class).getIntent().getIntExtra("extra_memberID", 0));
    }

    @Test
    public void keywordListKeepsTheTickedKeywordsAndResets() {
        launch();
        launchedAndLoggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("searchList", "keyword");
        SearchListActivity keywords = open(SearchListActivity.class, intent);
        assertEquals(keywords.getString(R.string.keyword), ((TextView) keywords.findViewById(R.id.headline)).getText().toString());
        ListView list = keywords.getListView();
        // The bundled data set has three keywords.
        assertEquals(3, list.getCount());

        for (int position : new int[]{0, 2}) {
            // Rows 0 and 2 are ticked; their names are stored as a set and search_change is
            // raised.
            list.performItemClick(list.getChildAt(position), position, position);
        }
        assertEquals(new HashSet<>(Arrays.asList("Beratung", "Pflege")), prefs().getStringSet("keyword", null));
        assertTrue(prefs().getBoolean("search_change", false));

        SearchListActivity reopened = open(SearchListActivity.class, intent);
        // A freshly opened list restores its ticks from preferences.
        assertTrue(reopened.getListView().isItemChecked(2));

        ((SearchView) reopened.findViewById(R.id.search)).setQuery("pfl", false);
        // The filter keeps only the keyword containing the typed text.
        assertEquals(Arrays.asList("Pflege"), Arrays.asList(reopened.getListView().getItemAtPosition(0)));
        assertEquals(1, reopened.getListView().getCount());
        // The ticked keyword that is still visible is the single checked row.
        assertEquals("a ticked keyword that the search hides marks no row", 1, reopened.getListView().getCheckedItemCount());

        reopened.findViewById(R.id.resetBtn).performClick();
        // Reset leaves an empty set stored rather than removing the key.
        assertTrue(prefs().getStringSet("keyword", null).isEmpty());
        reopened.findViewById(R.id.goBackBtn).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void settingsScreenOpensAndAnAnswerThatIsNoCountStartsNoSync() {
        launch();
        launchedAndLoggedIn();
        SettingsActivity settings = open(SettingsActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.button_sync).performClick();
        idle();
        // The latest dialog is the same object before and after the click, so the click opened no
        // new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
