/*
 * Stands in for io.intercom.android.sdk.push.IntercomPushClient (Intercom FCM module, see
 * ../Intercom.java): keeps the last push token handed to a client of this process, as there is no
 * Intercom server.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

public class IntercomPushClient {

    private static String token;

    public void sendTokenToIntercom(Application application, String token) {
        IntercomPushClient.token = token;
    }

    /** The token Intercom was last given. */
    public static String token() {
        return token;
    }
}
