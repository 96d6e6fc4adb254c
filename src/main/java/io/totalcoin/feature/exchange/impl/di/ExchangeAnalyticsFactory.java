/*
 * Builds exchange analytics from a tracker provider by calling ExchangeModule.provideAnalytics.
 * Each get reads a tracker and yields a new instance; keeping a single instance is left to the
 * DoubleCheck wrapper in DaggerExchangeComponent.
 */
package io.totalcoin.feature.exchange.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalytics;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

public final class ExchangeAnalyticsFactory implements Factory<ExchangeAnalytics> {
  private final Provider<AnalyticsTracker> trackerProvider;

  public ExchangeAnalyticsFactory(Provider<AnalyticsTracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ExchangeAnalytics get() {
    return proxyProvideAnalytics(trackerProvider.get());
  }

  public static ExchangeAnalyticsFactory create(Provider<AnalyticsTracker> trackerProvider) {
    return new ExchangeAnalyticsFactory(trackerProvider);
  }

  public static ExchangeAnalytics proxyProvideAnalytics(AnalyticsTracker tracker) {
    // A null return from the module method is turned into an exception here.
    return Preconditions.checkNotNull(ExchangeModule.provideAnalytics(tracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
