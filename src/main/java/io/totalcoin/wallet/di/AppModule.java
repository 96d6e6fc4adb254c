/*
 * Declares the root bindings: six FeatureHolder instances, each keyed by a class in a multibound
 * map, and a FeatureManager built from that map. Most holders need only the FeatureResolver. The
 * base holder also takes the Context, version code, version name and update config, and the
 * analytics holder also takes the Context. Every binding here is @Singleton, so the component
 * creates each object at most once.
 */
package io.totalcoin.wallet.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.NetworkComponentProvider;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.otc.di.OtcComponentFactory;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.feature.splash.impl.di.SplashComponentHolder;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.di.AnalyticsFeatureHolder;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureManager;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.di.UiComponentHolder;

import java.util.Map;

import javax.inject.Singleton;

@Module
public interface AppModule {

    @Provides
    @Singleton
    static FeatureManager provideComponent(Map<Class<?>, FeatureHolder> moduleMap) {
        return new FeatureManager(moduleMap);
    }

    /**
     * Keyed by the fully qualified core AppComponent, not this package's AppComponent, which
     * shares the simple name. The int and String are told apart from other bindings of those types
     * by their qualifiers, whose values come from BuildInfoModule.
     */
    @Provides
    @IntoMap
    @ClassKey(io.totalcoin.lib.core.base.component.AppComponent.class)
    @Singleton
    static FeatureHolder provideBaseDiModule(
            Context context,
            FeatureResolver core,
            @ApplicationVersionCode int appVersionCode,
            @ApplicationVersionName String appVersionName,
            ApplicationUpdateConfig applicationUpdateConfig) {
        return new ComponentProvider(core, context, appVersionCode, appVersionName, applicationUpdateConfig);
    }

    @Provides
    @IntoMap
    @ClassKey(PresenterProvider.class)
    @Singleton
    static FeatureHolder provideUiModule(FeatureResolver core) {
        return new UiComponentHolder(core);
    }

    @Provides
    @IntoMap
    @ClassKey(NetworkComponent.class)
    @Singleton
    static FeatureHolder provideNetworkModule(FeatureResolver core) {
        return new NetworkComponentProvider(core);
    }

    /**
     * The map entry for this holder is keyed by CoinRepository.
     */
    @Provides
    @IntoMap
    @ClassKey(CoinRepository.class)
    @Singleton
    static FeatureHolder provideOtcModule(FeatureResolver core) {
        return new OtcComponentFactory(core);
    }

    @Provides
    @IntoMap
    @ClassKey(SplashComponentProvider.class)
    @Singleton
    static FeatureHolder provideSplashModule(FeatureResolver core) {
        return new SplashComponentHolder(core);
    }

    @Provides
    @IntoMap
    @ClassKey(AnalyticsProvider.class)
    @Singleton
    static FeatureHolder provideAnalyticsModule(Context c, FeatureResolver core) {
        return new AnalyticsFeatureHolder(core, c);
    }
}
