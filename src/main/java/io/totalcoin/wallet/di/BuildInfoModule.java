/*
 * Exposes three values from the AppInfo bound at build time as separate singleton bindings: the
 * version code and version name under their qualifier annotations, and the update config
 * unqualified. Each method just returns an AppInfo getter, so the results are whatever AppInfo
 * holds.
 */
package io.totalcoin.wallet.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.lib.core.base.di.AppInfo;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;

import javax.inject.Singleton;

@Module
public class BuildInfoModule {

    @Provides
    @Singleton
    @ApplicationVersionCode
    static int provideVersionCode(AppInfo appInfo) {
        return appInfo.getVersionCode();
    }

    @Provides
    @Singleton
    @ApplicationVersionName
    static String provideVersionName(AppInfo appInfo) {
        return appInfo.getVersionName();
    }

    @Provides
    @Singleton
    static ApplicationUpdateConfig provideRemoteConfig(AppInfo appInfo){
        return appInfo.getRemoteConfig();
    }
}
