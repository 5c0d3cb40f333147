/*
 * Runs a swipeable series of intro pages and then starts the app's first real screen, saving GPS
 * fixes along the way. onCreate picks the full or the small page set from the
 * "show_onboardingscreen_small" preference and builds one map per page with a drawable id, a text
 * and a button label. It hands that list to OnboardingScreenAdapter and the circle indicator.
 * onboardingGoOnBtn moves one page on; on the last page it stores the launch flags and time and
 * picks the next activity. Location updates run from onCreate or onResume until onPause, and each
 * fix is written to the "HCI" preferences as lat and lon.
 */
package pam.i42.de.pamapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pam.i42.de.pamapp.adapter.OnboardingScreenAdapter;
import pam.i42.de.pamapp.indicator.CirclePageIndicator;
import pam.i42.de.pamapp.indicator.PageIndicator;
import pam.i42.de.pamapp.util.Global;

public class OnboardingActivity extends FragmentActivity implements LocationListener {
    /**
     * One map per page, in page order; its size decides which page counts as the last in
     * onboardingGoOnBtn.
     */
    private List<Map<String, String>> onboardingContentList;
    private ViewPager mViewPager;
    private PagerAdapter mPageAdapter;
    private PageIndicator mIndicator;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    protected LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // The "HCI" file holds the onboarding flags, the login flag and the last location.
        sharedPreferences = getSharedPreferences("HCI", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // GPS with zero minimum time and distance, so every fix reaches onLocationChanged.
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0L, 0.0F, this);

        onboardingContentList = new LinkedList<>();
        Map<String, String> onboardingMap = new HashMap<String, String>();

        // Resources are looked up by name at run time; a missing array gives id 0, and
        // getStringArray then throws Resources.NotFoundException.
        int itemStringArrayInt = getResources().getIdentifier("item_onboarding_text", "array", getPackageName());
        // onboardingGoOnBtn sets this flag when the intro is finished, so later runs show the
        // small set.
        boolean showOnboardScreenSmall = sharedPreferences.getBoolean("show_onboardingscreen_small", false);
        if (showOnboardScreenSmall) {
            itemStringArrayInt = getResources().getIdentifier("item_onboarding_small_text", "array", getPackageName());
        }
        String[] onboardingTextArray = getResources().getStringArray(itemStringArrayInt);


        for (int i = 0; i < onboardingTextArray.length; i++) {
            // The text index picks the image by name: i = 0 gives "screen1", or "screen_small1"
            // for the small set, and the drawable id is stored as a string.
            String screenNr = "screen" + String.valueOf(i+1);
            if (showOnboardScreenSmall) {
                screenNr = "screen_small" + String.valueOf(i+1);
            }
            int screenInt = getResources().getIdentifier(screenNr, "drawable", getPackageName());

            String onboardingText = onboardingTextArray[i];
            String buttonText = getResources().getString(R.string.item_onboarding_goon);
            // With three texts, pages one and two get the go-on label and page three gets the
            // start label.
            if (i+1 == onboardingTextArray.length) {
                buttonText = getResources().getString(R.string.item_onboarding_start);
            }
            onboardingMap = createItem(String.valueOf(screenInt), onboardingText, buttonText);
            onboardingContentList.add(onboardingMap);
        }

        mViewPager = (ViewPager) findViewById(R.id.onboardingPager);
        mPageAdapter = new OnboardingScreenAdapter(this, onboardingContentList);
        for (int i = 0; i < onboardingContentList.size(); i++) {
            mPageAdapter.instantiateItem(mViewPager, i);
        }
        mViewPager.setAdapter(mPageAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.onboardingIndicator);
        mIndicator.setViewPager(mViewPager);
    }

    public Map<String, String> createItem(String image, String text, String button) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("item_onboarding_image", image);
        item.put("item_onboarding_text", text);
        item.put("item_onboarding_button", button);
        return item;
    }


    public void onboardingGoOnBtn(View view) {
        // With three pages, positions 0 and 1 move forward and position 2 ends the intro.
        if (mViewPager.getCurrentItem() < onboardingContentList.size()-1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
        } else {
            Date date = new Date(System.currentTimeMillis());

            editor.putBoolean("show_onboardingscreen_small", true);
            editor.putBoolean("show_onboardingscreen", true);
            // Stored as milliseconds since the epoch.
            editor.putLong("last_launch_time", date.getTime()).apply();
            editor.apply();

            Intent i = new Intent(this, MapsActivity.class);
            // The map is the default target. The profile list replaces it when START_WITH_LIST is
            // set, and the login screen replaces either one when login is enabled and
            // pref_is_login is false.
            if (Global.START_WITH_LIST) {
                i = new Intent(this, ProfileListActivity.class);
            }

            if (Global.HAVE_LOGIN) {
                boolean isLogin = sharedPreferences.getBoolean("pref_is_login", false);
                if (!isLogin) {
                    i = new Intent(this, LoginActivity.class);
                }
            }

            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
    }

    /**
     * The location updates end while the screen is left, and start again when it comes back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("HCI", "LocationListener onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("HCI", "LocationListener onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("HCI", "LocationListener onStatusChanged");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fetches the preferences and a new editor again, replacing the fields, then stores the
        // position; the doubles are cast to float, which keeps about seven significant digits.
        sharedPreferences = getSharedPreferences("HCI", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putFloat("lat", (float) location.getLatitude());
        editor.putFloat("lon", (float) location.getLongitude());
        editor.apply();
    }
}
