/*
 * Holds the values the root component needs and builds it on request. build, an override from
 * BaseFeatureHolder, delegates to createComponent, which feeds the context, update config and
 * version code and name into BaseComponent's builder.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Singleton;

@Singleton
public class ComponentProvider extends BaseFeatureHolder<AppComponent> {
    /**
     * These four final fields are set once in the constructor and kept only to be passed to the
     * component builder.
     */
    private final Context context;
    private final ApplicationUpdateConfig remoteConfig;
    private final @ApplicationVersionCode
    int versionCode;
    private final @ApplicationVersionName
    String versionName;

    public ComponentProvider(FeatureResolver resolver, Context context, @ApplicationVersionCode int versionCode, @ApplicationVersionName String versionName, ApplicationUpdateConfig remoteConfig) {
        super(resolver);
        this.context = context;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.remoteConfig = remoteConfig;
    }

    @Override
    protected AppComponent build() {
        return createComponent();
    }

    /**
     * Being protected and separate from build, this method lets a subclass return a different
     * component without changing build.
     */
    protected AppComponent createComponent() {
        // BaseComponent is the hand-written Dagger code of di.AppComponent. The setter order does
        // not matter, but all four must be set.
        return BaseComponent.builder()
                .setVersionCode(versionCode)
                .setVersionName(versionName)
                .setContext(context)
                .setRemoteConfig(remoteConfig)
                .build();

    }
}
