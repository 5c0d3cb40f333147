/*
 * Shows a splash layout for three seconds while preparing the app, then opens the first real
 * screen and finishes itself. On creation it starts the registration service and sets up the
 * database; a missing database is created and, inside literal-guarded branches, its keywords and
 * categories are recorded as selected in the HCI preferences, while an existing one triggers a
 * sync. A delayed runnable then chooses the next activity from Global flags and stored
 * preferences, each later check able to override the earlier choice. onDestroy cancels that
 * runnable.
 */
package pam.i42.de.pamapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;
import pam.i42.de.pamapp.model.om.Category;
import pam.i42.de.pamapp.model.om.Keyword;
import pam.i42.de.pamapp.synchronization.SynchronizerTask;
import pam.i42.de.pamapp.util.Global;
import pam.i42.de.pamapp.util.RegistrationService;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds before the runnable picks the next screen.
     */
    private static int SPLASH_TIME_OUT = 3000;

    protected DatabaseHelper databaseHelper = null;
    /**
     * Set in onCreate to the application context and returned by getContext. It stays null until
     * the first SplashScreen is created.
     */
    protected static Context mContext;

    /**
     * Created with the activity on the main thread, so the delayed runnable runs there and can
     * start activities.
     */
    private final Handler splashHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mContext = getApplicationContext();

        //start the registration service
        Intent i = new Intent(this, RegistrationService.class);
        startService(i);

        // database
        DatabaseManager.init(this);
        this.databaseHelper = DatabaseManager.getInstance().getHelper();

        // The delayed runnable reads login and onboarding state from this same "HCI" file.
        SharedPreferences sharedPreferences = getSharedPreferences("HCI", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // A false checkDataBase means the database is built and preferences seeded before the
        // timer is set; a later launch skips seeding and syncs.
        if (!this.databaseHelper.checkDataBase()) {
            try {
                this.databaseHelper.createDataBase();
                try {
                    this.databaseHelper.openDataBase();
                    // set all keywords and categories to true
                    if(!"HCI".equals("BETTBIKE")) {
                        if(!"HCI".equals("HALALO")) {
                            List<Keyword> keywordList = this.databaseHelper.getKeywordDao().findAll();
                            for (Keyword keyword : keywordList) {
                                // Keys are the prefix plus the numeric id, e.g. id 7 gives
                                // keyword_7.
                                String sharedString = "keyword_" + String.valueOf(keyword.getId());
                                editor.putBoolean(sharedString, true);
                                editor.apply();
                            }
                        }
                        List<Category> categoryList = this.databaseHelper.getCategoryDao().findAll();
                        for (Category category : categoryList) {
                            String sharedString = "category_" + String.valueOf(category.getId());
                            editor.putBoolean(sharedString, true);
                            editor.apply();
                        }
                    }

                } catch (SQLException e) {
                    // A failure while opening or reading is only printed, and startup still goes
                    // on to the timer.
                    e.printStackTrace();
                }
            } catch (IOException mIOException) {
                Log.e("HCI", mIOException.toString() + "  UnableToCreateDatabase");
                // An IOException while creating the database ends startup by throwing an Error
                // from onCreate.
                throw new Error("UnableToCreateDatabase");
            }
        } else if(!"HCI".equals("BETTBIKE")) {
                // Only an existing database is synced here; a freshly created one goes straight to
                // the timer.
                startSync();
        }


        splashHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(SplashScreen.this, MapsActivity.class);
                // The checks below run in order and each may replace i, so onboarding wins over
                // login, and login wins over the map or list start.
                if(Global.START_WITH_LIST) {
                    i = new Intent(SplashScreen.this, ProfileListActivity.class);
                }
                if(Global.HAVE_LOGIN) {
                    boolean isLogin = sharedPreferences.getBoolean("pref_is_login", false);
                    if (!isLogin) {
                        i = new Intent(SplashScreen.this, LoginActivity.class);
                    }
                }
                if(Global.SHOW_ONBOARDING){
                    boolean alreadyShowOnboardScreen = sharedPreferences.getBoolean("show_onboardingscreen", false);
                    Date dateNow = new Date();
                    // 0 means no launch time is stored; the lastLaunchTime > 0 test below then
                    // keeps the small onboarding from showing.
                    Long lastLaunchTime = sharedPreferences.getLong("last_launch_time", 0L);
                            Date lastLaunchDate = new Date(lastLaunchTime);
                            // The threshold is the last launch plus Global.SMALL_ONBOARDING_TIME
                            // weeks; with 2 weeks, a launch stored on the 1st allows the small
                            // onboarding only after the 15th.
                            lastLaunchDate = DateUtils.addWeeks(lastLaunchDate, Global.SMALL_ONBOARDING_TIME); //number of weeks
                    //see if it's shown before
                    if(!alreadyShowOnboardScreen){
                        i = new Intent(SplashScreen.this, OnboardingActivity.class);
                    }else if(lastLaunchTime > 0L && Global.SHOW_ONBOARDING_SMALL && dateNow.after(lastLaunchDate)){
                        //show the small onboarding after the set time
                        editor.putBoolean("show_onboardingscreen_small", true);
                        // The flag is written before OnboardingActivity starts, so it is already
                        // in these preferences when that activity opens.
                        editor.apply();
                        i = new Intent(SplashScreen.this, OnboardingActivity.class);
                    }
                }

                // start the activity
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * A splash screen that is left before its delay has passed opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback on this handler, which here is only the
        // delayed runnable.
        splashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The task gets this splash screen as its activity, and the screen still finishes after the
     * delay whether or not the sync has ended.
     */
    protected void startSync() {
        SynchronizerTask syncTask = new SynchronizerTask();
        syncTask.setContextFile(null);
        syncTask.setActivity(this);
        syncTask.setDatabaseHelper(this.databaseHelper);
        syncTask.execute();
    }

    /**
     * Returns the application context, set by the first SplashScreen; no finished screen is
     * kept.
     */
    public static Context getContext() {
        return mContext;
    }
}
