package io.totalcoin.feature.user.impl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.NetworkComponentProvider;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.onboarding.impl.di.LauncherFeature;
import io.totalcoin.feature.otc.di.OtcComponentFactory;
import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.feature.splash.impl.di.SplashComponentHolder;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.feature.user.impl.component.UserComponentProvider;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.ui.FakeFeaturesApp;

/**
 * Test application until the app start lands: the real base, network, data, user, onboarding and
 * splash holders; the other features (wallet launcher, support, 2FA prompt) are FakeFeaturesApp's
 * recording fakes.
 */
public class UserFeaturesApp extends FakeFeaturesApp {

    private final Map<Class<?>, FeatureHolder<?>> holders = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        holders.put(AppComponent.class, new ComponentProvider(this, this, 1, "1.0", new NoUpdates()) {
            @Override
            protected AppComponent build() {
                return withInstanceId(super.build());
            }
        });
        holders.put(NetworkComponent.class, new NetworkComponentProvider(this));
        holders.put(CoinRepository.class, new OtcComponentFactory(this));
        holders.put(UserComponent.class, new UserComponentProvider(this));
        holders.put(LauncherProvider.class, new LauncherFeature(this));
        holders.put(SplashComponentProvider.class, new SplashComponentHolder(this));
    }

    @Override
    public <T> T getFeature(Class<T> key) {
        FeatureHolder<?> holder = holders.get(key);
        return holder != null ? key.cast(holder.get()) : super.getFeature(key);
    }

    /**
     * The real base services, but a fixed instance id and the legacy analytics as a recording fake:
     * the Firebase and AppsFlyer SDKs need what the app start sets up.
     */
    private AppComponent withInstanceId(AppComponent real) {
        InstanceIdProvider instanceId = () -> "test-instance";
        return (AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(),
                new Class<?>[]{AppComponent.class}, (proxy, method, args) ->
                        method.getName().equals("getAnalyticsSender") ? instanceId
                                : method.getName().equals("getAnalyticsApi") ? super.getFeature(AnalyticsTracker.class)
                                : method.invoke(real, args));
    }

    /** Remote config with no update asked for. */
}
