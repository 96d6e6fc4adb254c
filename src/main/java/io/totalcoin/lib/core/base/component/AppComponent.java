package io.totalcoin.lib.core.base.component;

import android.content.Context;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationContext;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionName;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.resources.ResourceProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

/**
 * The base services: schedulers, session, preferences, locale, push instance id, legacy analytics,
 * version and remote config. Features look it up with {@code getFeature(AppComponent.class)}, so
 * the root graph registers its holder (ComponentProvider) under this class.
 * <p>
 * It also stands for the names {@code component.BaseAppComponent}, {@code component.BaseCoreApi}
 * and {@code api.BaseComponent}
 * (key); its implementation is {@code di.BaseComponent} (the "DaggerAppComponent" of
 * {@code di.AppComponent}). Getter names: {@link #getStorage()} stands for
 * {@code getSchedulerProvider()} and {@code rxSchedulersProvider()}, {@link #getDispatchers()} for {@code getLocaleStore()}.
 */
public interface AppComponent {
    /**
     * Qualifiers tell the application context and the two version values apart from other bindings
     * of the same type.
     */
    @ApplicationContext
    Context getApplicationContext();

    SchedulerProvider getStorage();

    SessionStore getUserSession();

    ApplicationUpdateConfig getRemoteConfig();

    PreferencesStore getDeviceInfo();

    InstanceIdProvider getAnalyticsSender();

    LocaleStore getDispatchers();

    /**
     * This is the base.analytics.api AnalyticsTracker, not the core.analytics.tracker one.
     */
    AnalyticsTracker getAnalyticsApi();

    /**
     * The resources handed to repositories; no member of it is read yet.
     */
    default ResourceProvider getSettings() {
        return new ResourceProvider() {
        };
    }

    @ApplicationVersionName
    String getVersionName();

    @ApplicationVersionCode
    int getVersionCode();
}
