/*
 * Checks the splash screen's launch paths. A first launch must create the database file, switch
 * both categories on, start RegistrationService, finish itself and lead to onboarding. A later
 * launch must sync all tables from the backend, stamp each sync record and close its dialog. It
 * must then lead to login, or to the member list once "pref_is_login" is set.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.om.SyncMetaData;
import pam.i42.de.pamapp.model.om.Member;
import pam.i42.de.pamapp.model.om.ProfileField;
import pam.i42.de.pamapp.util.RegistrationService;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void firstLaunchCopiesDatabaseSwitchesFiltersOnAndOpensOnboarding() {
        SplashScreen splash = launch();

        assertTrue(DATABASE.exists());
        assertTrue(prefs().getBoolean("category_1", false));
        assertTrue(prefs().getBoolean("category_2", false));
        assertEquals(RegistrationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        follow(splash, OnboardingActivity.class);
    }

    @Test
    public void laterLaunchSyncsEverythingAndClosesItsDialog() {
        launch();
        // The time is taken in seconds between the two launches, so every sync stamp written by
        // the second launch must be at or after it. Comparing whole seconds on both sides keeps
        // sub-second rounding of stored dates from failing the check.
        long before = System.currentTimeMillis() / 1000;
        launch();

        DatabaseHelper db = database();
        assertEquals(4, db.getMemberDao().findAll().size());
        Member alpha = db.getMemberDao().findById(1);
        assertEquals("Alpha Bau GmbH", alpha.getHeader());
        assertEquals(Integer.valueOf(1), alpha.getCategory());
        assertEquals(Integer.valueOf(1), alpha.getPremium());
        assertEquals("http://api.example/images/alpha1.png", alpha.getImage1());
        List<ProfileField> fields = alpha.getProfileFields();
        assertEquals(6, fields.size());
        assertEquals(2, alpha.getMemberHasKeywords().get(0).getKeywordID());
        assertEquals(3, db.getKeywordDao().findAll().size());
        assertEquals(2, db.getCategoryDao().findAll().size());
        assertEquals(2, db.getNewsDao().findAll().size());
        assertEquals("imprint", db.getPageDao().findById(1).getPageType());
        for (SyncMetaData meta : db.getSyncMetaDataDao().findAll()) {
            // The display name in the message identifies which sync record's stamp is too old.
            assertTrue(meta.getDisplayName(), meta.getLastSync().getTime() / 1000 >= before);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void laterLaunchOpensLoginUntilLoggedInThenTheList() {
        launch();
        // This marks onboarding as seen, as finishing the pager does, so the next launch is
        // expected to open login.
        prefs().edit().putBoolean("show_onboardingscreen", true).apply();
        follow(launch(), LoginActivity.class);

        prefs().edit().putBoolean("pref_is_login", true).apply();
        follow(launch(), ProfileListActivity.class);
    }
}
