/*
 * Binding rules for the exchange feature: a navigator that needs no inputs, and analytics built
 * around a tracker. Both are per-feature scoped, and both methods are static, so no module
 * instance is needed to call them.
 */
package io.totalcoin.feature.exchange.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.exchange.api.navigation.ExchangeNavigator;
import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalytics;
import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalyticsImpl;
import io.totalcoin.feature.exchange.impl.navigation.ExchangeNavigatorImpl;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class ExchangeModule {

    @Provides
    @PerFeature
    static ExchangeNavigator provideNavigator() {
        return new ExchangeNavigatorImpl();
    }

    @Provides
    @PerFeature
    static ExchangeAnalytics provideAnalytics(AnalyticsTracker tracker) {
        return new ExchangeAnalyticsImpl(tracker);
    }
}
