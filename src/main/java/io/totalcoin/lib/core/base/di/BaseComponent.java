/*
 * Builds and holds the app-wide dependency graph by hand. The nested Builder gathers the Context,
 * version code, version name and ApplicationUpdateConfig, build() rejects any that is missing, and
 * the private constructor stores them and wires the service providers. The four plain values are
 * returned straight from final fields. Each service getter calls get() on a provider made in
 * initProviders. Every service provider is wrapped in DoubleCheck, so its object is created on
 * first request and the same instance is returned afterwards for the life of this component.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

import javax.inject.Provider;

/**
 * Reachable only through builder(), since the constructor is private; callers see it as an
 * AppComponent.
 */
public final class BaseComponent extends AppComponent {

    /**
     * Set once in initProviders while the constructor runs and never reassigned; the service
     * getters read these.
     */
    private Provider<SchedulerProvider> schedulerProvider;
    private Provider<Context> contextProvider;
    private Provider<PreferencesStore> preferenceStoreProvider;
    private Provider<SessionStore> sessionStoreProvider;
    private Provider<InstanceIdProvider> instanceIdProvider;
    private Provider<LocaleStore> localeStoreProvider;
    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    private final Context context;
    private final Integer versionCode;
    private final String versionName;
    private final ApplicationUpdateConfig remoteConfig;

    private BaseComponent(Context context, Integer versionCode, String versionName, ApplicationUpdateConfig remoteConfig) {
        this.context = context;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.remoteConfig = remoteConfig;
        initProviders(context, versionCode, versionName, remoteConfig);
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public int getVersionCode() {
        // Unboxes the Integer field; build() has already required it to be set, so this does not
        // meet null.
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public ApplicationUpdateConfig getRemoteConfig() {
        return remoteConfig;
    }

    @Override
    public SchedulerProvider getStorage() {
        return schedulerProvider.get();
    }

    @Override
    public SessionStore getUserSession() {
        return sessionStoreProvider.get();
    }

    @Override
    public PreferencesStore getDeviceInfo() {
        return preferenceStoreProvider.get();
    }

    @Override
    public InstanceIdProvider getAnalyticsSender() {
        return instanceIdProvider.get();
    }

    @Override
    public LocaleStore getDispatchers() {
        return localeStoreProvider.get();
    }

    @Override
    public AnalyticsTracker getAnalyticsApi() {
        return analyticsTrackerProvider.get();
    }

    /**
     * Order matters here. schedulerProvider and contextProvider must be assigned before the
     * preferences factory that takes them, and the preferences provider before the session factory
     * that wraps it. The locale and analytics factories then reuse the same contextProvider, so
     * every factory given the Context shares one InstanceFactory.
     */
    private void initProviders(Context context, Integer versionCode, String versionName, ApplicationUpdateConfig remoteConfig) {
        schedulerProvider = DoubleCheck.provider(ProvideSchedulerProviderFactory.create());
        // Read inside out: contextProvider is created, the preferences provider is built from it
        // and schedulerProvider, and the session factory is handed that same cached preferences
        // provider that getDeviceInfo() reads.
        sessionStoreProvider = DoubleCheck.provider(ProvideSessionStoreFactory.create(preferenceStoreProvider = DoubleCheck.provider(ProvidePreferencesStoreFactory.create(contextProvider = InstanceFactory.create(context), schedulerProvider))));
        instanceIdProvider = DoubleCheck.provider(ProvideInstanceIdProviderFactory.create());
        localeStoreProvider = DoubleCheck.provider(ProvideLocaleStoreFactory.create(contextProvider));
        analyticsTrackerProvider = DoubleCheck.provider(ProvideAnalyticsDispatcherFactory.create(contextProvider));
    }

    /**
     * Each setter returns this same builder for chaining, and setting a value twice keeps the last
     * one.
     */
    private static final class Builder implements AppComponent.Builder {

        private Context context;
        private Integer versionCode;
        private String versionName;
        private ApplicationUpdateConfig remoteConfig;

        @Override
        public AppComponent.Builder setVersionCode(int versionCode) {
            return storeVersionCode(versionCode);
        }

        @Override
        public AppComponent.Builder setContext(Context context) {
            return storeContext(context);
        }

        @Override
        public AppComponent.Builder setRemoteConfig(ApplicationUpdateConfig remoteConfig) {
            return storeRemoteConfig(remoteConfig);
        }

        @Override
        public AppComponent.Builder setVersionName(String versionName) {
            return storeVersionName(versionName);
        }

        /**
         * A null is rejected at once by checkNotNull with a NullPointerException, rather than
         * waiting for build().
         */
        public Builder storeContext(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        public Builder storeVersionCode(int versionCode) {
            this.versionCode = Preconditions.checkNotNull(versionCode);
            return this;
        }

        public Builder storeVersionName(String versionName) {
            this.versionName = Preconditions.checkNotNull(versionName);
            return this;
        }

        public Builder storeRemoteConfig(ApplicationUpdateConfig remoteConfig) {
            this.remoteConfig = Preconditions.checkNotNull(remoteConfig);
            return this;
        }

        @Override
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(versionCode, Integer.class);
            Preconditions.checkBuilderRequirement(versionName, String.class);
            Preconditions.checkBuilderRequirement(remoteConfig, ApplicationUpdateConfig.class);
            return new BaseComponent(context, versionCode, versionName, remoteConfig);
        }
    }
}
