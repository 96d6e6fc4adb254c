package com.miui.referrer.api;

import android.content.Context;

/**
 * Stands in for the Xiaomi GetApps referrer library's client (not served), which the AppsFlyer SDK
 * calls through {@code GetAppsReferrerClient.Companion.newBuilder(context)}. There is no GetApps
 * store here, so a connection reports that the feature is not supported.
 */
public class GetAppsReferrerClient {

    public static final Companion Companion = new Companion();

    /** The library's response code for a device without the referrer service. */
    static final int FEATURE_NOT_SUPPORTED = 2;

    GetAppsReferrerClient() {
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public void endConnection() {
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("GetApps referrer service not connected");
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {

        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
