/*
 * Walks the tab bar from the member list through every tab and back to the list. Each click must
 * open its screen, and on each new screen its own tab must be tinted with the main color, in both
 * the top icon's filter and the text.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.Button;

import org.junit.Test;

public class TabbarFragmentTest extends AppTestBase {

    private static void assertActive(Activity screen, int tab) {
        int mainColor = screen.getResources().getColor(R.color.mainColor);
        Button button = screen.findViewById(tab);
        // Index 1 of getCompoundDrawables is the top drawable. Comparing it with a new filter
        // works because PorterDuffColorFilter equality compares color and mode.
        assertEquals(new PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_IN), button.getCompoundDrawables()[1].getColorFilter());
        assertEquals(mainColor, button.getCurrentTextColor());
    }

    @Test
    public void everyTabOpensItsScreenWithTheTabTinted() {
        launch();
        launchedAndLoggedIn();
        Activity screen = open(ProfileListActivity.class);
        assertActive(screen, R.id.naviList);

        Object[][] tabs = {{R.id.naviImprint, ImprintActivity.class}, {R.id.naviNews, NewsActivity.class},
                {R.id.naviMap, MapsActivity.class}, {R.id.naviSuggestion, SuggestionActivity.class},
                {R.id.naviList, ProfileListActivity.class}};
        for (Object[] tab : tabs) {
            screen.findViewById((Integer) tab[0]).performClick();
            // Each click is made on the screen the previous step opened, so every opened screen's
            // tab bar is used once, ending back on the list.
            screen = follow(screen, ((Class<?>) tab[1]).asSubclass(Activity.class));
            assertActive(screen, (Integer) tab[0]);
        }
    }
}
