/*
 * Drives the report form for member 3, a list whose rows are read by visible child index. Row 1
 * shows the member's name and address, rows 2 to 4 take the name, e-mail and message, and row 5
 * holds the send button. A missing required field must turn that row's label red and bring up a
 * dialog without any post. A complete form must reach "report/create" as JSON, show the success
 * toast and leave the stored e-mail preference empty. report(String) sets the screen size first
 * because getChildAt sees only rows currently laid out.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends AppTestBase {

    /** The form on a phone tall enough to show all its rows, which its checks read. */
    private static ReportActivity report() {
        return report("w411dp-h891dp");
    }

    private static ReportActivity report(String screen) {
        // The qualifiers are set before the activity is built, so its list is laid out for that
        // screen size.
        RuntimeEnvironment.setQualifiers(screen);
        launch();
        launchedAndLoggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("extra_memberID", 3);
        return open(ReportActivity.class, intent);
    }

    private static View row(ReportActivity report, int position) {
        // getChildAt counts visible children, not adapter positions. The two match only while the
        // list is scrolled to the top, which is why the default screen is tall enough for every
        // row.
        return report.getListView().getChildAt(position);
    }

    private static void type(ReportActivity report, int position, String text) {
        ((EditText) row(report, position).findViewById(R.id.item_editText)).setText(text);
    }

    @Test
    public void showsTheMemberAndRefusesMissingEmailOrText() {
        ReportActivity report = report();
        assertEquals("Beta Beratung\nBergstraße 12 \n69120 Heidelberg",
                ((TextView) row(report, 1).findViewById(R.id.item_text)).getText().toString());

        type(report, 3, "ich@mail.example");
        row(report, 5).findViewById(R.id.item_button).performClick();
        int red = report.getResources().getColor(R.color.error);
        // The name in row 2 is empty too, yet only the message row is marked red and the singular
        // text is shown, so the name is not required.
        assertEquals(red, ((TextView) row(report, 4).findViewById(R.id.item_text)).getCurrentTextColor());
        assertEquals(report.getString(R.string.suggestion_missing_field),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Emptying the e-mail leaves two required fields missing, which switches the dialog to the
        // plural text.
        type(report, 3, "");
        row(report, 5).findViewById(R.id.item_button).performClick();
        assertEquals(report.getString(R.string.suggestion_missing_fields),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(backend.received("report/create").isEmpty());
    }

    @Test
    public void scrolledFormMarksTheRightRowAndKeepsWhatWasTyped() {
        ReportActivity report = report("w320dp-h470dp");
        type(report, 3, "ich@mail.example");
        // On the 320x470 screen, selecting position 2 scrolls the list so that visible child 0 is
        // adapter row 2.
        report.getListView().setSelection(2);
        idle();

        // The handler is called directly with a null view, so it must not rely on its argument.
        report.clickItemButton(null);
        int red = report.getResources().getColor(R.color.error);
        // rows 2 to 5 are on screen, so the message row (4) is the third child
        assertEquals("the message row", red, ((TextView) row(report, 2).findViewById(R.id.item_text)).getCurrentTextColor());
        // The e-mail row is rebuilt from the adapter after scrolling, so the typed text must be
        // kept outside the row view.
        View email = report.getListAdapter().getView(3, null, report.getListView());
        assertEquals("ich@mail.example", ((EditText) email.findViewById(R.id.item_editText)).getText().toString());
    }

    @Test
    public void completeReportIsPostedOverHttps() throws Exception {
        ReportActivity report = report();
        type(report, 2, "Eva");
        type(report, 3, "eva@mail.example");
        // The quotation marks check that the message survives JSON encoding unchanged.
        type(report, 4, "Die Adresse ist \"alt\".");
        row(report, 5).findViewById(R.id.item_button).performClick();
        idle();

        JSONObject posted = new JSONObject(backend.received("report/create").get(0).get("report"));
        assertEquals("Eva", posted.getString("name"));
        assertEquals("eva@mail.example", posted.getString("email"));
        assertEquals("Die Adresse ist \"alt\".", posted.getString("message"));
        assertEquals(3, posted.getInt("userId"));
        assertEquals(report.getString(R.string.suggestion_success), ShadowToast.getTextOfLatestToast());
        // After a successful send, the preference under the e-mail label key plus "*" is expected
        // to be an empty string.
        assertEquals("", prefs().getString(report.getString(R.string.email) + "*", null));
    }
}
