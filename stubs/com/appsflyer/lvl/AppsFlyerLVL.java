package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stands in for AppsFlyer's optional licence-verification add-on (com.appsflyer:lvl), which is not
 * served. The AppsFlyer SDK links against it, and without the class the JVM refuses to load the
 * SDK's caller. With no Play licensing service here, every check reports a failure.
 */
public final class AppsFlyerLVL {

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("Play licensing service not available"));
    }

    public interface resultListener {

        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }
}
