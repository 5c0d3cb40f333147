/*
 * Drives the add-news form. send fills title and content, clicks the button and drains the main
 * looper, so the request and its dialog or toast have happened by the time it returns. The tests
 * check the error dialog for missing fields with nothing posted, that posted news comes back from
 * the news screen's next sync, and the error toast when the backend is down.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import pam.i42.de.pamapp.model.om.News;

public class AddNewsActivityTest extends AppTestBase {

    /**
     * The shared dialogs and toasts are read after this returns, so the idle call inside it is
     * what makes them available to the assertions.
     */
    private static void send(AddNewsActivity add, String title, String content) {
        ((EditText) add.findViewById(R.id.addNewsTitle)).setText(title);
        ((EditText) add.findViewById(R.id.addNewsContent)).setText(content);
        add.findViewById(R.id.addNewsButton).performClick();
        idle();
    }

    @Test
    public void missingTitleOrTextGivesTheErrorDialog() {
        launch();
        launchedAndLoggedIn();
        AddNewsActivity add = open(AddNewsActivity.class);
        String title = add.getString(R.string.error_missing_title);
        String content = add.getString(R.string.error_missing_content);
        // Each row holds title, content and expected message. Both fields empty give both errors
        // joined by a newline, and a missing title alone gives just its line. A missing content
        // alone still starts with "\n", matching how the two messages are joined.
        String[][] cases = {{"", "", title + "\n" + content}, {"", "Text", title}, {"Titel", "", "\n" + content}};
        for (String[] c : cases) {
            send(add, c[0], c[1]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(add.getString(R.string.error), shadowOf(dialog).getTitle().toString());
            assertEquals(c[2], shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
        // After all three attempts, no create request reached the backend.
        assertTrue(backend.received("news/create").isEmpty());
    }

    @Test
    public void postedNewsComesBackInTheNextNewsSync() throws Exception {
        launch();
        launchedAndLoggedIn();
        NewsActivity news = open(NewsActivity.class);
        news.findViewById(R.id.headerRestButton).performClick();
        AddNewsActivity add = follow(news, AddNewsActivity.class);

        // Quotes and a non-ASCII letter check that the title arrives unchanged; the newline in the
        // content checks its conversion.
        send(add, "Tag der \"offenen\" Tür", "Alle sind\neingeladen.");
        assertEquals(add.getString(R.string.add_news_success), ShadowToast.getTextOfLatestToast());
        JSONObject posted = new JSONObject(backend.received("news/create").get(0).get("news"));
        assertEquals("Tag der \"offenen\" Tür", posted.getString("title"));
        // The content's newline is sent as <br>.
        assertEquals("Alle sind<br>eingeladen.", posted.getString("content"));

        add.findViewById(R.id.headerBackButton).performClick();
        // Going back opens the news screen, whose sync on opening stores the posted item.
        follow(add, NewsActivity.class);
        idle();
        // Id 3 is what the backend replacement assigns to the posted item in this data set.
        News stored = database().getNewsDao().findById(3);
        assertEquals("Tag der \"offenen\" Tür", stored.getTitle());
        assertEquals("Alle sind<br>eingeladen.", stored.getContent());
    }

    @Test
    public void unreachableBackendGivesTheErrorToast() {
        launch();
        launchedAndLoggedIn();
        AddNewsActivity add = open(AddNewsActivity.class);
        // The backend is stopped only after the screen has opened, so only the send itself fails.
        Backend.stop();
        send(add, "Titel", "Text");
        assertEquals(add.getString(R.string.add_news_error), ShadowToast.getTextOfLatestToast());
    }
}
