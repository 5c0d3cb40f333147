/*
 * Reaches the login the way a first launch does and checks both outcomes. The right code sets
 * pref_is_login and opens the profile list with the bundled members. Empty and wrong codes each
 * show the error dialog, store nothing and start no screen.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import pam.i42.de.pamapp.util.Global;

public class LoginActivityTest extends AppTestBase {

    /** The login as a first launch reaches it: splash, then onboarding to its last page. */
    private static LoginActivity loginScreen() {
        OnboardingActivity onboarding = follow(launch(), OnboardingActivity.class);
        // Three go-on clicks step through the onboarding until it opens the login, which follow
        // then asserts.
        onboarding.onboardingGoOnBtn(null);
        onboarding.onboardingGoOnBtn(null);
        onboarding.onboardingGoOnBtn(null);
        return follow(onboarding, LoginActivity.class);
    }

    @Test
    public void rightCodeStoresLoginAndOpensList() {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.loginCode)).setText(Global.CODE);
        login.findViewById(R.id.loginButton).performClick();

        assertTrue(prefs().getBoolean("pref_is_login", false));
        // follow asserts that the list, not the map, is started next.
        ProfileListActivity list = follow(login, ProfileListActivity.class);
        // Each group of members is preceded by a bracketed letter header row.
        assertEquals("the bundled data set, before any sync",
                Arrays.asList("[A]", "Alpha Bau GmbH", "Atelier Nord", "[B]", "Beta Beratung", "[G]", "Gamma Pflege & Fürsorge e.V."),
                ProfileListActivityTest.rows(list));
    }

    @Test
    public void wrongOrEmptyCodeShowsErrorDialog() {
        LoginActivity login = loginScreen();
        for (String code : new String[]{"", "WRONG"}) {
            ((EditText) login.findViewById(R.id.loginCode)).setText(code);
            login.findViewById(R.id.loginButton).performClick();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(login.getString(R.string.login_error), shadowOf(dialog).getMessage().toString());
            // Dismissing makes sure the next attempt's dialog is the one read as latest.
            dialog.dismiss();
        }
        assertFalse(prefs().getBoolean("pref_is_login", false));
        // Neither attempt started any screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
