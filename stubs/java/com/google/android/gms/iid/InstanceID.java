/*
 * Stand-in for Google Play services, which no package registry serves: only the members this
 * app calls, doing the work its callers need on a machine without Play services.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/** The app instance's identity: one random id per installation, and tokens made from it. */
public class InstanceID {
    private static InstanceID instance;
    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return authorizedEntity + ":" + scope + ":" + id;
    }
}
