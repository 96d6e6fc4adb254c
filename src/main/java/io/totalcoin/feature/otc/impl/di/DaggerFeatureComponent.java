/*
 * Wires the feature's object graph with Dagger: a builder takes the required AnalyticsProvider,
 * and initialize turns it into providers for the navigator and the analytics object. Both are
 * wrapped in DoubleCheck, so each component instance creates them once and returns the same object
 * on later calls.
 */
package io.totalcoin.feature.otc.impl.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.totalcoin.feature.otc.api.navigation.OtcNavigator;
import io.totalcoin.feature.otc.impl.analytics.OtcAnalytics;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

@SuppressWarnings({"rawtypes", "nullness:type.argument.type.incompatible", "nullness:method.invocation.invalid", "nullness:argument.type.incompatible", "nullness:return.type.incompatible"})
public final class DaggerFeatureComponent implements OtcFeatureComponent {
  private Provider<OtcNavigator> serviceProvider;

  private Provider<OtcAnalytics> adapterProvider;

  private Provider<AnalyticsTracker> coreProvider;

  private DaggerFeatureComponent(AnalyticsProvider module) {
    initialize(module);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AnalyticsProvider module) {
    this.serviceProvider = DoubleCheck.provider(OtcServiceFactory.create());
    // Must be created before adapterProvider, which captures it. It is not memoized, so each get
    // asks the module for a tracker again, though the memoized adapter calls it only once.
    this.coreProvider = new CoreRepositoryProvider(module);
    this.adapterProvider = DoubleCheck.provider(OtcAdapterFactory.create(coreProvider));
  }

  @Override
  public OtcNavigator getNavigator() {
    return serviceProvider.get();
  }

  @Override
  public OtcAnalytics getSubcomponent() {
    return adapterProvider.get();
  }

  public static final class Builder {
    private AnalyticsProvider module;

    private Builder() {
    }

    public Builder setModule(AnalyticsProvider module) {
      // A null module is rejected here at once, rather than when build runs.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public OtcFeatureComponent build() {
      // Fails if setModule was never called, so the component is never built without its
      // dependency.
      Preconditions.checkBuilderRequirement(module, AnalyticsProvider.class);
      return new DaggerFeatureComponent(module);
    }
  }

  private static class CoreRepositoryProvider implements Provider<AnalyticsTracker> {
    private final AnalyticsProvider module;

    CoreRepositoryProvider(AnalyticsProvider module) {
      this.module = module;
    }

    @Override
    public AnalyticsTracker get() {
      return Preconditions.checkNotNull(module.getTracker(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
