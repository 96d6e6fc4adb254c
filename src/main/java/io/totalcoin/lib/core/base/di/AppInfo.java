package io.totalcoin.lib.core.base.di;

import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;

/**
 * Build values handed to the root graph: version code, version name and the update config.
 */
public final class AppInfo {

    private final int versionCode;
    private final String versionName;
    private final ApplicationUpdateConfig remoteConfig;

    public AppInfo(int versionCode, String versionName, ApplicationUpdateConfig remoteConfig) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.remoteConfig = remoteConfig;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public ApplicationUpdateConfig getRemoteConfig() {
        return remoteConfig;
    }
}
