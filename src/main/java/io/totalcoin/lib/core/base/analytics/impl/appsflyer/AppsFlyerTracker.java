/*
 * Forwards a subset of tracker events to the AppsFlyer SDK as in-app events. Each active method
 * first resolves the weakly held context and silently drops the event when it is gone. Login and
 * registration also set the AppsFlyer customer user ID to the user's login, while push, data
 * notification and password events are ignored.
 */
package io.totalcoin.lib.core.base.analytics.impl.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.User;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker implements AnalyticsTracker {

    private final WeakReference<Context> contextRef;

    public AppsFlyerTracker(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onUserSession(User user) {
        // A session start is reported exactly like a login, so every session sets the customer ID
        // and logs af_login.
        this.onLogin(user);
    }

    @Override
    public void onPushMessage(RemoteMessage.Notification message) {

    }

    @Override
    public void onDataNotification(NotificationModel data) {

    }

    @Override
    public void onLogin(User user) {
        Context context = contextRef.get();

        if (context != null) {
            // The customer ID is set before the event is logged; user must be non-null whenever
            // the context is still alive.
            AppsFlyerLib.getInstance().setCustomerUserId(user.getLogin());
            AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
        }
    }

    @Override
    public void onRegistration(User user) {
        Context context = contextRef.get();

        if (context != null) {
            AppsFlyerLib.getInstance().setCustomerUserId(user.getLogin());
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", null);
            // Registration also counts as a login, so one call logs two events.
            AppsFlyerLib.getInstance().logEvent(context, "af_login", null);
        }
    }

    @Override
    public void onSmsWaitStarted(String user) {
        Context context = contextRef.get();

        if (context != null) {
            AppsFlyerLib.getInstance().logEvent(context, "tc_registration_wait_sms", null);
        }
    }

    @Override
    public void onPasswordReset(String email) {

    }

    @Override
    public void onNewPasswordSet() {

    }

    @Override
    public void onWalletCreated(String currency) {
        Context context = contextRef.get();

        if (context != null) {
            AppsFlyerLib.getInstance().logEvent(context, "tc_wallet_create", null);
        }
    }

    @Override
    public void onShare(String target) {
        Context context = contextRef.get();

        if (context != null) {
            Map<String, Object> eventValue = new HashMap<>();
            // The share target travels as the af_description value of af_share.
            eventValue.put("af_description", target);
            AppsFlyerLib.getInstance().logEvent(context, "af_share", eventValue);
        }
    }

}
