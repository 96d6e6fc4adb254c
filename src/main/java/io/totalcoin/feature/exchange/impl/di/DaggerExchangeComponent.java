/*
 * Dependency graph of the exchange feature, built from an AnalyticsProvider through its builder.
 * Navigator and analytics are each created lazily on first request and then kept for the life of
 * the component. The tracker is read from the AnalyticsProvider whenever the analytics factory
 * asks for one.
 */
package io.totalcoin.feature.exchange.impl.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.totalcoin.feature.exchange.api.navigation.ExchangeNavigator;
import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalytics;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

public final class DaggerExchangeComponent implements ExchangeComponent {
  private Provider<ExchangeNavigator> navigatorProvider;

  private Provider<AnalyticsTracker> trackerProvider;

  private Provider<ExchangeAnalytics> analyticsProvider;

  private DaggerExchangeComponent(AnalyticsProvider coreComponent) {

    initialize(coreComponent);
  }

  public static ExchangeComponentBuilder builder() {
    return new ExchangeComponentBuilder();
  }

  private void initialize(final AnalyticsProvider coreComponent) {
    this.navigatorProvider =
        DoubleCheck.provider(ExchangeNavigatorFactory.create());

    // Must be assigned before the analytics factory below is created, since that factory captures
    // this provider reference; in reverse order it would hold null.
    this.trackerProvider = new CoreTrackerProvider(coreComponent);

    // DoubleCheck makes the factory run once, so the tracker is read a single time, when analytics
    // is first requested.
    this.analyticsProvider =
        DoubleCheck.provider(ExchangeAnalyticsFactory.create(trackerProvider));
  }

  @Override
  public ExchangeNavigator getNavigator() {
    return navigatorProvider.get();
  }

  /**
   * Exposes the analytics instance.
   */
  @Override
  public ExchangeAnalytics getAnalytics() {
    return analyticsProvider.get();
  }

  public static final class ExchangeComponentBuilder {
    private AnalyticsProvider coreComponent;

    private ExchangeComponentBuilder() {
    }

    public ExchangeComponentBuilder setCoreComponent(AnalyticsProvider coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public ExchangeComponent build() {
      // Fails when setCoreComponent was never called.
      Preconditions.checkBuilderRequirement(coreComponent, AnalyticsProvider.class);
      return new DaggerExchangeComponent(coreComponent);
    }
  }

  private static class CoreTrackerProvider implements Provider<AnalyticsTracker> {
    private final AnalyticsProvider coreComponent;

    CoreTrackerProvider(AnalyticsProvider coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public AnalyticsTracker get() {
      // Queried on every get with no caching; a null tracker is rejected with this message.
      return Preconditions.checkNotNull(coreComponent.getTracker(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
