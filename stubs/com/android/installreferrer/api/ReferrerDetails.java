package com.android.installreferrer.api;

/**
 * Stands in for the Play Install Referrer library's result (not served). The stand-in client never
 * returns one, so this carries no values.
 */
public class ReferrerDetails {

    ReferrerDetails() {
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

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
