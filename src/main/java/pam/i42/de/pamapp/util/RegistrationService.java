/*
 * Registers the device for cloud messaging on the IntentService worker thread: it gets an instance
 * token for the configured sender, posts that token with the platform name as query parameters to
 * the backend, logs the reply, then subscribes the token to a topic.
 */
package pam.i42.de.pamapp.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import pam.i42.de.pamapp.R;

public class RegistrationService extends IntentService {
    
    public RegistrationService() {
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try{
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            
            String url="https://backend.example/api/devices/create?token="+token+"&platform="+"android";
            String post="";
            String jsonDataFromURL = "";
            // A failed post is only logged, leaving the reply empty, and the topic subscription
            // still runs; an IOException from getToken or subscribe skips every later step.
            try {
                jsonDataFromURL = HTTPHelper.postStringFromURL(url, post);
            } catch (Exception e) {
                Log.e("HCI", "PostRequestTask Exception: " + e.getMessage());
                e.printStackTrace();
            }
            Log.d("HCI", jsonDataFromURL);
            
            // Subscribe to topic channels
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/my_little_topic", null);

        }catch (IOException e){
            e.printStackTrace();
        }

    }

}
