/*
 * Declares the singleton-scoped graph that serves AnalyticsProvider through AnalyticsModule; its
 * builder takes the Android context that the module needs to create the tracker.
 */
package io.totalcoin.lib.core.analytics.di;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;

import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;

import javax.inject.Singleton;

@Component(modules = {AnalyticsModule.class})
@Singleton
public abstract class AnalyticsComponent implements AnalyticsProvider {

    @Component.Builder
    public interface Builder {

        @BindsInstance
        Builder setContext(Context context);

        AnalyticsComponent build();
    }

}
