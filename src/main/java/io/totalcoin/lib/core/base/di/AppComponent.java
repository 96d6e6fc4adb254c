/*
 * Declares the root Dagger component: a singleton-scoped graph whose builder takes the application
 * context, the update config and the version code and name as bound instances. It also satisfies
 * the shared AppComponent interface from the component package.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;

import io.totalcoin.lib.core.base.di.qualifier.ApplicationContext;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;

import javax.inject.Singleton;

@Component
@Singleton
public abstract class AppComponent implements io.totalcoin.lib.core.base.component.AppComponent {

    @Component.Builder
    public interface Builder {
        @BindsInstance
        Builder setContext(@ApplicationContext Context applicationContext);

        @BindsInstance
        Builder setRemoteConfig(ApplicationUpdateConfig remoteConfig);

        @BindsInstance
        Builder setVersionCode(@ApplicationVersionCode int applicationVersionCode);

        @BindsInstance
        Builder setVersionName(@ApplicationVersionName String versionName);

        AppComponent build();
    }

}
