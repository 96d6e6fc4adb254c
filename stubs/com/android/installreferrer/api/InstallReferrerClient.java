package com.android.installreferrer.api;

import android.content.Context;

/**
 * Stands in for the Play Install Referrer library's client (not served), which the AppsFlyer SDK
 * calls. There is no Play Store here, so a connection reports that the feature is not supported
 * and no referrer is ever ready.
 */
public class InstallReferrerClient {

    /** The library's response code for a device without the install referrer service. */
    static final int FEATURE_NOT_SUPPORTED = 2;

    InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        listener.onInstallReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public void endConnection() {
    }

    public boolean isReady() {
        return false;
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Install referrer service not connected");
    }

    public static final class Builder {

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
