package com.miui.referrer.api;

/**
 * Stands in for the Xiaomi GetApps referrer library's listener (not served); the AppsFlyer SDK
 * implements it.
 */
public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
