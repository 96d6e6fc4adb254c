/*
 * Creates the analytics object from a tracker provider: get pulls a tracker from the provider on
 * every call and passes it to OtcModule.provideAdapter. Each call therefore builds a new object
 * unless the result is cached, as DoubleCheck does in the component. A null from the module is
 * turned into a NullPointerException with a message.
 */
package io.totalcoin.feature.otc.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.totalcoin.feature.otc.impl.analytics.OtcAnalytics;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OtcAdapterFactory implements Factory<OtcAnalytics> {
  private final Provider<AnalyticsTracker> coreProvider;

  public OtcAdapterFactory(Provider<AnalyticsTracker> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public OtcAnalytics get() {
    return provideAdapter(coreProvider.get());
  }

  public static OtcAdapterFactory create(Provider<AnalyticsTracker> coreProvider) {
    return new OtcAdapterFactory(coreProvider);
  }

  public static OtcAnalytics provideAdapter(AnalyticsTracker repository) {
    return Preconditions.checkNotNull(OtcModule.provideAdapter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
