/*
 * The providers form a small chain: the scheduler provider is needed to open the preferences
 * store, and the session store is built on that store. The analytics tracker and locale store need
 * only the application context. Every method is static and marked @Singleton.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.analytics.impl.appsflyer.AppsFlyerTracker;
import io.totalcoin.lib.core.base.analytics.impl.google.FirebaseEventTracker;
import io.totalcoin.lib.core.base.analytics.impl.google.FirebaseIdProvider;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationContext;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.locale.PreferencesLocaleStore;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.DefaultSchedulerProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStorage;
import io.totalcoin.lib.core.base.session.SessionStore;

import java.util.Arrays;

import javax.inject.Singleton;

/**
 * App Module is a {@link Module} that provides the core application dependencies.
 */
@Module
public abstract class AppModule {

    /**
     * Each Provide...Factory calls its method by
     * name, so a rename must be made there too.
     */
    @Provides
    @Singleton
    static SchedulerProvider provideSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    /**
     * Takes the PreferencesStore binding provided below, so making a session store first requires
     * the preferences store to be opened.
     */
    @Provides
    @Singleton
    static SessionStore provideSessionStore(PreferencesStore preferencesStore) {
        return new SessionStorage(preferencesStore);
    }

    /**
     * Opens the store under the app's private files directory and hands it the scheduler provider
     * from provideSchedulerProvider.
     */
    @Provides
    @Singleton
    static PreferencesStore providePreferencesStore(@ApplicationContext Context context, SchedulerProvider schedulerProvider) {
        return PreferencesStore.open(context.getFilesDir().getAbsolutePath(), schedulerProvider);
    }

    @Provides
    @Singleton
    static InstanceIdProvider provideInstanceIdProvider() {
        return new FirebaseIdProvider();
    }

    /**
     * One CompositeAnalytics wraps both trackers, AppsFlyer first and Firebase second, so callers
     * see a single AnalyticsTracker.
     */
    @Provides
    @Singleton
    static AnalyticsTracker provideAnalyticsDispatcher(@ApplicationContext Context context) {
        return new CompositeAnalytics(Arrays.asList(new AppsFlyerTracker(context), new FirebaseEventTracker(context)));
    }

    /**
     * The locale store is built from the context alone, not from PreferencesStore.
     */
    @Provides
    @Singleton
    static LocaleStore provideLocaleStore(@ApplicationContext Context context) {
        return new PreferencesLocaleStore(context);
    }

}
