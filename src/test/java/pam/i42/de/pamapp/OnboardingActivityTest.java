/*
 * Drives the onboarding pager under Robolectric in two tests, both starting from the activity that
 * launch() leads to. The first test steps through every page and checks each page's text, image
 * and button label against the app's resources. It then clicks the button on each page and, after
 * the last one, expects the preferences to be set and a login screen to follow. The second test
 * feeds a simulated GPS fix to the shadow LocationManager while the activity is resumed and
 * expects the coordinates in the preferences. After pause() it expects no location listener to
 * remain registered.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OnboardingActivityTest extends AppTestBase {

    @Test
    public void pagesForwardThenTheLastStoresFlagsAndOpensLogin() {
        OnboardingActivity onboarding = follow(launch(), OnboardingActivity.class);
        ViewPager pager = onboarding.findViewById(R.id.onboardingPager);
        String[] texts = onboarding.getResources().getStringArray(R.array.item_onboarding_text);
        assertEquals(texts.length, pager.getAdapter().getCount());

        // The loop also proves the pager moves exactly one page per click. Page n must be current
        // before its button is clicked, so a click that skipped a page or stayed put fails the
        // next pass.
        for (int page = 0; page < texts.length; page++) {
            assertEquals(page, pager.getCurrentItem());
            android.view.View view = (android.view.View) pager.getAdapter().instantiateItem(pager, page);
            assertEquals(texts[page], ((TextView) view.findViewById(R.id.onboardingText)).getText().toString());
            // Images are matched by name to their page. For example, page 0 must show the drawable
            // whose id resolves from "screen1", and page 1 the one from "screen2".
            assertEquals(onboarding.getResources().getIdentifier("screen" + (page + 1), "drawable", onboarding.getPackageName()),
                    shadowOf(((ImageView) view.findViewById(R.id.onboardingImage)).getDrawable()).getCreatedFromResId());
            Button goOn = view.findViewById(R.id.onboardingButton);
            // Only the last index, texts.length - 1, carries the start label. With three pages,
            // pages 0 and 1 expect the go-on label and page 2 the start label.
            assertEquals(onboarding.getString(page == texts.length - 1 ? R.string.item_onboarding_start : R.string.item_onboarding_goon),
                    goOn.getText().toString());
            goOn.performClick();
        }

        assertTrue(prefs().getBoolean("show_onboardingscreen", false));
        assertTrue(prefs().getBoolean("show_onboardingscreen_small", false));
        assertTrue(prefs().getLong("last_launch_time", 0) > 0);
        follow(onboarding, LoginActivity.class);
    }

    @Test
    public void gpsFixesAreStoredWhileTheScreenIsShown() {
        // The activity is built through a controller with setup() rather than reached by follow(),
        // so the test can later call pause() on this same instance.
        ActivityController<OnboardingActivity> screen =
                Robolectric.buildActivity(OnboardingActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
        OnboardingActivity onboarding = screen.get();
        LocationManager locations = (LocationManager) onboarding.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.48);
        fix.setLongitude(8.46);
        shadowOf(locations).simulateLocation(fix);
        // idle() lets the location callback run before the preferences are read.
        idle();

        // The coordinates are read back as floats with zero tolerance, so 49.48 must come back
        // exactly as 49.48f.
        assertEquals(49.48f, prefs().getFloat("lat", 0), 0);
        assertEquals(8.46f, prefs().getFloat("lon", 0), 0);

        screen.pause();
        assertTrue("a screen left gets no more fixes", shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
