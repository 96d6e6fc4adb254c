package com.android.installreferrer.api;

/**
 * Stands in for the Play Install Referrer library's listener (not served); the AppsFlyer SDK
 * implements it.
 */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
