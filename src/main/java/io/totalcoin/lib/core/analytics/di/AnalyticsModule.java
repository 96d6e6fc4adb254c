/*
 * Supplies the tracker for the analytics component: one MultiBackendTracker fanning out to a list
 * that holds only a Firebase backend.
 */
package io.totalcoin.lib.core.analytics.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.lib.core.analytics.backend.AnalyticsBackend;
import io.totalcoin.lib.core.analytics.backend.FirebaseAnalyticsBackend;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.analytics.tracker.MultiBackendTracker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Module
public class AnalyticsModule {

    /**
     * Singleton-scoped, so a component creates this tracker, and with it its worker thread, once
     * per component instance.
     */
    @Provides
    @Singleton
    static AnalyticsTracker provideTracker(Context context) {
        List<AnalyticsBackend> backends = new ArrayList<>();
        backends.add(new FirebaseAnalyticsBackend(context));
        return new MultiBackendTracker(backends);
    }
}
