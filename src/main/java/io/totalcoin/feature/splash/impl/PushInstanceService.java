/*
 * Reacts to Firebase instance-ID token refreshes by subscribing the device to the all-users topic
 * and forwarding the token to Intercom. The no-argument onTokenRefresh reads the current token and
 * passes it, with the application, to the public overload, which does the actual work. Each
 * service instance owns its own IntercomPushClient, and its base context is locale-wrapped before
 * Android attaches it.
 */
package io.totalcoin.feature.splash.impl;

import android.app.Application;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import io.intercom.android.sdk.push.IntercomPushClient;
import io.totalcoin.lib.core.ui.util.LocaleHelper;

public class PushInstanceService extends FirebaseInstanceIdService {

    private final IntercomPushClient intercomClient;

    public PushInstanceService() {
        this.intercomClient = new IntercomPushClient();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        // Either early return means no topic subscription and no Intercom call until a token
        // exists.
        if (instance == null) return;

        String refreshedToken = instance.getToken();
        if (refreshedToken == null) return;

        onTokenRefresh(getApplication(), refreshedToken);
    }

    /**
     * Subscribes the topic of all users and hands the token to Intercom. Also the handling of
     * the token that Firebase messaging hands to {@code PushService.onNewToken}.
     */
    public void onTokenRefresh(Application application, String refreshedToken) {
        FirebaseMessaging.getInstance().subscribeToTopic("TAW-ALL");

        intercomClient.sendTokenToIntercom(application, refreshedToken);
    }
}
