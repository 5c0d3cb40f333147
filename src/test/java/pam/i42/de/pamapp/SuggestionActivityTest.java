/*
 * Tests the suggestion form, a list read by visible child index. Rows 1 to 3 hold the company, the
 * street, and the postcode with city, and row 4 holds a category spinner. Sending with fields
 * missing must mark their headers red, show a dialog with the missing-fields and missing-category
 * messages, and post nothing. Typed values must persist into a reopened form. A complete send must
 * post JSON to "suggestion/create", show a toast and clear the stored values.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SuggestionActivityTest extends AppTestBase {

    private static SuggestionActivity form() {
        launch();
        launchedAndLoggedIn();
        return open(SuggestionActivity.class);
    }

    private static View row(SuggestionActivity form, int position) {
        // The visible child index equals the adapter position only while the form is unscrolled.
        return form.getListView().getChildAt(position);
    }

    private static int headerColor(SuggestionActivity form, int position) {
        return ((TextView) row(form, position).findViewById(R.id.item_header)).getCurrentTextColor();
    }

    @Test
    public void missingFieldsTurnRedAndTheDialogNamesThem() {
        SuggestionActivity form = form();
        ((EditText) row(form, 2).findViewById(R.id.item_editText)).setText("Hauptstraße 9");
        // Only the street is filled, so rows 1 and 3 must turn red and row 2 must not.
        form.findViewById(R.id.btn_send).performClick();

        int red = form.getResources().getColor(R.color.error);
        assertEquals(red, headerColor(form, 1));
        assertTrue(headerColor(form, 2) != red);
        assertEquals(red, headerColor(form, 3));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The two messages appear on separate lines because the category spinner was left unset as
        // well.
        assertEquals(form.getString(R.string.suggestion_missing_fields) + "\n" + form.getString(R.string.missing_category_error_msg),
                shadowOf(dialog).getMessage().toString());
        assertTrue(backend.received("suggestion/create").isEmpty());
    }

    @Test
    public void completeFormIsPostedKeptAsTypedThenEmptied() throws Exception {
        SuggestionActivity form = form();
        ((EditText) row(form, 1).findViewById(R.id.item_editText)).setText("Zeta \"Werk\"");
        ((EditText) row(form, 2).findViewById(R.id.item_editText)).setText("Hauptstraße 9");
        ((EditText) row(form, 3).findViewById(R.id.item_editText)).setText("68161");
        ((EditText) row(form, 3).findViewById(R.id.item_editText2)).setText("Mannheim");
        ((Spinner) row(form, 4).findViewById(R.id.spinner)).setSelection(2);
        // idle() lets the typed values and the spinner selection be stored before the form is
        // opened again.
        idle();

        // A fresh activity must show what the previous one held, so the values are stored outside
        // the views.
        SuggestionActivity reopened = open(SuggestionActivity.class);
        assertEquals("Zeta \"Werk\"", ((EditText) row(reopened, 1).findViewById(R.id.item_editText)).getText().toString());
        assertEquals(2, ((Spinner) row(reopened, 4).findViewById(R.id.spinner)).getSelectedItemPosition());

        reopened.findViewById(R.id.btn_send).performClick();
        idle();
        JSONObject posted = new JSONObject(backend.received("suggestion/create").get(0).get("suggestion"));
        assertEquals("Zeta \"Werk\"", posted.getString("company"));
        assertEquals("Hauptstraße 9", posted.getString("street"));
        assertEquals("Mannheim", posted.getString("city"));
        // Spinner position 2, chosen above, is expected to be posted as category "1".
        assertEquals("1", posted.getString("category"));
        assertEquals(reopened.getString(R.string.suggestion_success), ShadowToast.getTextOfLatestToast());
        // After a successful send, the name preference is reset to an empty string, the category
        // preference to 0, and the visible form is emptied.
        assertEquals("", prefs().getString(reopened.getString(R.string.item_suggestion_name), null));
        assertEquals(0, prefs().getInt("category", -1));
        assertEquals("", ((EditText) row(reopened, 1).findViewById(R.id.item_editText)).getText().toString());
    }
}
