/*
 * Opens the imprint screen and checks the HTML given to its web view: the imprint body, a url() to
 * the bundled font in the app's assets, and the body text and link colours.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class ImprintActivityTest extends AppTestBase {

    @Test
    public void showsTheImprintPageInTheAppsColoursAndFont() {
        launch();
        launchedAndLoggedIn();
        ImprintActivity imprint = open(ImprintActivity.class);

        // Passing the page as the assertion message prints the whole HTML when a check fails.
        String html = shadowOf((WebView) imprint.findViewById(R.id.webviewImprint)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h4>HCI e.V.</h4><p>Musterstraße 1<br/>68159 Mannheim</p>"));
        assertTrue(html, html.contains("url(\"file:///android_asset/fonts/RotisSansSerif.TTF\")"));
        assertTrue(html, html.contains("body {color:#424242;") && html.contains("a{color:#0D47A1;}"));
    }
}
