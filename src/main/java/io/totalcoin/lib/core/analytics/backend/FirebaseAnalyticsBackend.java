/*
 * Forwards an analytics event to Firebase Analytics, copying each parameter into a Bundle as a
 * string under its key.
 */
package io.totalcoin.lib.core.analytics.backend;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.analytics.event.AnalyticsParam;

public class FirebaseAnalyticsBackend implements AnalyticsBackend {

    private final FirebaseAnalytics firebase;

    public FirebaseAnalyticsBackend(Context context) {
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void send(AnalyticsEvent wrap) {
        Bundle bundle = new Bundle();
        for (AnalyticsParam param : wrap.getParams()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        // An event with no parameters is logged with a null bundle rather than an empty one.
        firebase.logEvent(wrap.getName(), bundle.isEmpty() ? null : bundle);
    }
}
