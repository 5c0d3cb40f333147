/*
 * Opens the map for a logged-in user and uses the GoogleMap returned by map() to check three
 * things. Marker icons vary with each member's category and premium state. Tapping an info window
 * opens that member's profile. The first location fix centres the map at zoom 15 and stores lat
 * and lon, while a later fix leaves the stored position unchanged.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class MapsActivityTest extends AppTestBase {

    static GoogleMap map(MapsActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void oneMarkerPerListedMemberWithIconByCategoryAndPremium() {
        launch();
        launchedAndLoggedIn();
        GoogleMap map = map(open(MapsActivity.class));

        Map<String, Integer> icons = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            // Collecting title to icon resource lets the set of members and their icons be
            // compared in one assertion.
            icons.put(marker.getTitle(), marker.getIcon().getResourceId());
        }
        // The four members cover category 1 and 2, each once plain and once premium.
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Alpha Bau GmbH", R.drawable.marker1premium);
        expected.put("Atelier Nord", R.drawable.marker1);
        expected.put("Beta Beratung", R.drawable.marker2);
        expected.put("Gamma Pflege & Fürsorge e.V.", R.drawable.marker2premium);
        assertEquals(expected, icons);
    }

    @Test
    public void infoWindowTapOpensTheProfile() {
        launch();
        launchedAndLoggedIn();
        MapsActivity activity = open(MapsActivity.class);
        GoogleMap map = map(activity);
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Beta Beratung")) {
                // Only the chosen member's info window is clicked.
                map.clickInfoWindow(marker);
            }
        }
        ProfileDetailActivity detail = follow(activity, ProfileDetailActivity.class);
        // That member has id 3 in the bundled data.
        assertEquals(3, detail.getIntent().getIntExtra("extra_memberID", 0));
    }

    @Test
    public void firstLocationFixCentresTheMapAndIsStored() {
        launch();
        launchedAndLoggedIn();
        GoogleMap map = map(open(MapsActivity.class));
        // Before any fix the camera sits at zoom 10.
        assertEquals(10f, map.getCameraPosition().zoom, 0);

        Location fix = new Location("gps");
        fix.setLatitude(49.41);
        fix.setLongitude(8.69);
        map.changeMyLocation(fix);
        assertEquals(49.41, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        assertEquals(49.41f, prefs().getFloat("lat", 0), 0);
        assertEquals(8.69f, prefs().getFloat("lon", 0), 0);

        Location second = new Location("gps");
        second.setLatitude(52.0);
        map.changeMyLocation(second);
        // A later fix does not overwrite the stored latitude; only the first one is kept.
        assertEquals(49.41f, prefs().getFloat("lat", 0), 0);
    }
}
