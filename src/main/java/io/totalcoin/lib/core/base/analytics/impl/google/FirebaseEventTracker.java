/*
 * Maps tracker events onto Firebase Analytics events with Bundle parameters, using the
 * FirebaseAnalytics instance fetched once from the constructor's context. Push and data
 * notifications carry title and text; data notifications also report a status string built from
 * status and subtype. Session, wallet and share events are ignored.
 */
package io.totalcoin.lib.core.base.analytics.impl.google;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.utils.StringUtils;

public class FirebaseEventTracker implements AnalyticsTracker {

    private FirebaseAnalytics analytics;

    public FirebaseEventTracker(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onUserSession(User user) {

    }

    @Override
    public void onPushMessage(RemoteMessage.Notification message) {

        Bundle bundle = new Bundle();

        bundle.putString("Заголовок", message.getTitle());
        bundle.putString("Текст", message.getBody());

        analytics.logEvent("tc_push_notification", bundle);
    }

    @Override
    public void onDataNotification(NotificationModel data) {

        Bundle bundle = new Bundle();

        bundle.putString("Заголовок", data.getTitle());
        bundle.putString("Текст", data.getText());

        // tc_push_notification is sent only when a currency is present; the same bundle is then
        // reused below.
        if(StringUtils.isNotEmpty(data.getCurrency())) {
            bundle.putString("tc_currency", data.getCurrency());
            analytics.logEvent("tc_push_notification", bundle);
        }

        String subType = data.getSubType();
        String statusValue;

        // getSubType must be non-null, as must getStatus when the subtype is empty. Example: empty
        // subtype and empty status give unknown; status done with subtype fee gives "done (fee)".
        if (subType.isEmpty()) {
            statusValue = data.getStatus();
            if (statusValue.isEmpty()) {
                statusValue = "unknown";
            }
        } else {
            statusValue = String.format("%s (%s)", data.getStatus(), subType);
        }

        // Every data notification logs tc_data_notification twice: once with title and text, once
        // with only the status.
        analytics.logEvent("tc_data_notification", bundle);

        Bundle statusBundle = new Bundle();
        statusBundle.putString("tc_push_status", statusValue);

        analytics.logEvent("tc_data_notification", statusBundle);
    }

    @Override
    public void onLogin(User user) {

        Bundle bundle = new Bundle();

        // login and sign_up below are names of Firebase's predefined events.
        analytics.logEvent("login", bundle);
    }

    @Override
    public void onRegistration(User user) {
        Bundle bundle = new Bundle();

        analytics.logEvent("sign_up", bundle);
        analytics.logEvent("tc_registration_complete", bundle);
        // The login becomes a user property only on registration, not on login.
        analytics.setUserProperty("user_login", user.getLogin());
    }

    @Override
    public void onSmsWaitStarted(String user) {
        Bundle bundle = new Bundle();

        analytics.logEvent("tc_registration_wait_sms", bundle);
    }

    @Override
    public void onPasswordReset(String email) {
        Bundle bundle = new Bundle();
        // The email is the value of the tc_password_reset_confirm parameter.
        bundle.putString("tc_password_reset_confirm", email);

        analytics.logEvent("tc_reset_password", bundle);
    }

    @Override
    public void onNewPasswordSet() {
        Bundle bundle = new Bundle();
        analytics.logEvent("tc_set_new_password", bundle);

    }

    @Override
    public void onWalletCreated(String currency) {

    }

    @Override
    public void onShare(String target) {

    }
}
