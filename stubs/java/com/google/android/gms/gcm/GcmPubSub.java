/*
 * Stand-in for Google Play services, which no package registry serves: only the members this
 * app calls, doing the work its callers need on a machine without Play services.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Topic subscriptions: kept here, as "token topic", since there is no messaging service. */
public class GcmPubSub {
    private static GcmPubSub instance;
    private final List<String> subscriptions = new ArrayList<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        subscriptions.add(token + " " + topic);
    }

    public synchronized List<String> getSubscriptions() {
        return new ArrayList<>(subscriptions);
    }
}
