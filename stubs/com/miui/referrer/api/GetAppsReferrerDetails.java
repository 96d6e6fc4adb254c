package com.miui.referrer.api;

/**
 * Stands in for the Xiaomi GetApps referrer library's result (not served). The stand-in client
 * never returns one, so this carries no values.
 */
public class GetAppsReferrerDetails {

    GetAppsReferrerDetails() {
    }

    public String getInstallReferrer() {
        return "";
    }

    public String getInstallVersion() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }
}
