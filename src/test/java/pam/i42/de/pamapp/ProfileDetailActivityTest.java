/*
 * Exercises the profile detail list for member 1. Adapter row 0 is a header with the name, a
 * rating bar, a count in brackets and tags, and each later row pairs a label with a value. Tapping
 * a row is expected to start an activity whose data URI depends on the row's kind. alpha() reaches
 * a logged-in state and opens the screen with the member id extra. texts() reads the TextView
 * children of a tag container. tap() clicks a row and returns the next activity start Robolectric
 * recorded, or null when the tap started nothing.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileDetailActivityTest extends AppTestBase {

    private static ProfileDetailActivity alpha() {
        launch();
        launchedAndLoggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileDetailActivity.class);
        intent.putExtra("extra_memberID", 1);
        intent.putExtra("extra_profiletabbar", 1);
        return open(ProfileDetailActivity.class, intent);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group is cast to TextView, so a child that is not a TextView
            // would make the helper throw ClassCastException.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static Intent tap(ProfileDetailActivity detail, int position) {
        ListView list = detail.getListView();
        // The row view comes from the adapter rather than from the list's children, so the tapped
        // position need not be laid out on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity removes the start it returns, so each tap sees only the intent
        // its own click produced.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void headerShowsNameStarsRatingCountAndTags() {
        ProfileDetailActivity detail = alpha();
        View header = detail.getListView().getAdapter().getView(0, null, detail.getListView());

        assertEquals("Alpha Bau GmbH", ((TextView) header.findViewById(R.id.profileHeader)).getText().toString());
        assertEquals(4f, ((RatingBar) header.findViewById(R.id.ratingBar)).getRating(), 0);
        // The header shows 4 stars from the rating while the count beside them reads "(3)".
        assertEquals("(3)", ((TextView) header.findViewById(R.id.sterneKind)).getText().toString());
        assertEquals(Arrays.asList("Unternehmen", "Premium", "Handwerk"), texts(header.findViewById(R.id.tag_list_layout)));
    }

    @Test
    public void rowsOpenRouteMailWebsiteAndCallAfterConfirming() {
        ProfileDetailActivity detail = alpha();
        ListView list = detail.getListView();
        List<String> labels = new ArrayList<>();
        // The loop starts at 1 to skip the header row, so labels holds one "label: value" entry
        // per detail row, in adapter order.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.profileDetail_label)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.profileDetail_text)).getText());
        }
        assertEquals(Arrays.asList("Adresse: Hauptstraße 1 \n68159 Mannheim", "E-Mail: alpha@mail.example",
                "Webseite: http://www.alpha.example", "Telefon: 0621 123451", "Öffnungszeiten: Mo-Fr 8-17 Uhr"), labels);

        // Positions 1 to 3 follow the row order asserted above. The address row opens a maps route
        // with the member's coordinates as daddr, the e-mail row a mailto URI, and the website row
        // the URL itself.
        assertEquals("http://maps.google.com/maps?daddr=49.4875,8.466&saddr=0.0,0.0", tap(detail, 1).getDataString());
        assertEquals("mailto:alpha@mail.example", tap(detail, 2).getDataString());
        assertEquals("http://www.alpha.example", tap(detail, 3).getDataString());

        // The phone row starts nothing directly. It shows a dialog carrying the number, and only a
        // click on its positive button, followed by idle(), yields an ACTION_CALL intent with a
        // tel: URI.
        assertEquals(null, tap(detail, 4));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0621 123451", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0621 123451", call.getData().toString());

        // Position 5 is the opening-hours row, which has no action attached.
        assertEquals("a plain field opens nothing", null, tap(detail, 5));
    }
}
