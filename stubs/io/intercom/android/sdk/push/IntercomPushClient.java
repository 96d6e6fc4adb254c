/*
 * Stands in for io.intercom.android.sdk.push.IntercomPushClient (Intercom FCM module, see
 * ../Intercom.java): keeps the last push token handed to it, as there is no Intercom server.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

public class IntercomPushClient {

    private String token;

    public void sendTokenToIntercom(Application application, String token) {
        this.token = token;
    }
}
