package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;
import pam.i42.de.pamapp.model.base.DatabaseHelper;
import pam.i42.de.pamapp.model.base.DatabaseManager;

/**
 * Each test starts from a machine where the app was never launched, with the backend replacement
 * serving its own data set. AsyncTasks run at once, so a screen's work is done when it has opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final File DATABASE = new File("/data/data/pam.i42.de.pamapp/databases/HCI.sqlite");

    protected static Backend backend;

    @Before
    public void neverLaunched() throws Exception {
        backend = Backend.start();
        backend.reset();
        closeDatabase();
        DATABASE.delete();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            DatabaseManager.getInstance().releaseHelper();
        }
        instance.set(null, null);
        Field context = DatabaseManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    protected static DatabaseHelper database() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        return DatabaseManager.getInstance().getHelper();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HCI", Activity.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app from its launcher and lets the splash screen's 3 s pass. */
    protected static SplashScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** A user who has launched once, seen the onboarding and logged in. */
    protected static void launchedAndLoggedIn() {
        launch();
        prefs().edit().putBoolean("show_onboardingscreen", true).putBoolean("pref_is_login", true).apply();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the launch opened are left behind
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Asserts that the screen opened the given one next, and opens it as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return open(next, intent);
    }
}
