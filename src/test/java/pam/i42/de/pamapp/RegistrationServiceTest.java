/*
 * Runs RegistrationService's intent handling once, synchronously, and checks its two effects. It
 * must post one device record to "devices/create" with platform "android", and the posted token
 * must appear in the GcmPubSub subscriptions with the topic.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.gcm.GcmPubSub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import pam.i42.de.pamapp.util.RegistrationService;

public class RegistrationServiceTest extends AppTestBase {

    @Test
    public void postsItsTokenAndSubscribesTheTopic() {
        Robolectric.buildIntentService(RegistrationService.class).create().handleIntent();

        List<Map<String, String>> devices = backend.received("devices/create");
        assertEquals(1, devices.size());
        String token = devices.get(0).get("token");
        assertEquals("android", devices.get(0).get("platform"));
        // The token is checked only by its prefix, which must be the gcm_defaultSenderId string.
        assertEquals(token.startsWith(RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId)), true);
        List<String> subscriptions = GcmPubSub.getInstance(RuntimeEnvironment.getApplication()).getSubscriptions();
        // Only the latest subscription is checked, recorded as the token and the topic joined by a
        // space.
        assertEquals(token + " /topics/my_little_topic", subscriptions.get(subscriptions.size() - 1));
    }
}
