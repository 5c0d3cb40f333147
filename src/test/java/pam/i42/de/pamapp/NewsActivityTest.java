/*
 * Checks the news list: rows come newest first with title, formatted date and content. A row with
 * a link opens it, and one without starts nothing. Every resume runs a news sync that restores
 * deleted rows and adds new ones, while a failed sync keeps what is stored.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class NewsActivityTest extends AppTestBase {

    private static String row(ListView list, int position) {
        // Rows are compared through their adapter item's toString.
        return list.getAdapter().getItem(position).toString();
    }

    @Test
    public void newestFirstWithDateAndATappedLinkOpens() {
        launch();
        launchedAndLoggedIn();
        NewsActivity news = open(NewsActivity.class);
        ListView list = news.findViewById(R.id.newsListView);

        // 1700500000 seconds times 1000 gives the milliseconds Date expects; formatting in the
        // default zone matches the row on any machine.
        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(1700500000L * 1000));
        assertEquals("Sommerfest\n" + date + " Uhr\nAm Samstag feiern wir. Mehr erfahren", row(list, 0).trim());
        assertTrue(row(list, 1).startsWith("Willkommen"));
        assertEquals("news already published are the latest", 2, database().getNewsDao().findLatestNews().size());

        // getView builds a row view for the click; the first item carries a link, so a view intent
        // with its URL is started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals("http://api.example/news/2", link.getDataString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The second item has no link, so nothing is started.
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    @Test
    public void eachResumeSyncsTheNewsAgain() throws Exception {
        launch();
        launchedAndLoggedIn();
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        // Deleting news 1 locally and adding news 3 at the backend lets one resume show both a
        // restore and an addition.
        database().getNewsDao().deleteById(1);
        backend.add("news", new JSONObject().put("id", 3).put("title", "Neu").put("content", "Text").put("created_at", 1710000000));

        news.pause().resume();
        idle();
        // One row left after the delete, plus news 1 restored and news 3 added, gives 3.
        assertEquals(3, database().getNewsDao().findAll().size());
        assertEquals("Neu", database().getNewsDao().findById(3).getTitle());
        assertTrue("the list shows the synced news", row(news.get().findViewById(R.id.newsListView), 0).startsWith("Neu"));

        Backend.stop();
        // The second pause and resume syncs against the stopped backend.
        news.pause().resume();
        idle();
        // The failed sync leaves all three rows in place.
        assertEquals("a failed sync keeps the news", 3, database().getNewsDao().findAll().size());
    }
}
