/*
 * Stands in for io.intercom.android.sdk.Intercom (the Intercom support-chat SDK): the served SDK
 * (14.x and later) is built on Jetpack Compose, which this build can't load, and lacks
 * push.IntercomPushClient. Only the members the app calls: one client per process after
 * initialize, the user it was told about, and a messenger that has no chat service to open.
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static Intercom client;

    private final String apiKey;
    private final String appId;
    private Registration registration;
    private UserAttributes attributes;

    private Intercom(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        if (client == null) {
            client = new Intercom(apiKey, appId);
        }
    }

    /** Throws IllegalStateException until initialize has run, as the SDK does. */
    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
        this.attributes = registration.getAttributes();
    }

    public void updateUser(UserAttributes attributes) {
        this.attributes = attributes;
    }

    public void logout() {
        registration = null;
        attributes = null;
    }

    /** No support-chat service is reachable here: the request is only logged. */
    public void displayMessenger() {
        Log.i("Intercom", "messenger requested for app " + appId + " (no chat service in this build)");
    }
}
