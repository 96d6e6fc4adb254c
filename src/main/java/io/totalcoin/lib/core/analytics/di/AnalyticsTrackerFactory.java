/*
 * Factory that takes a context from its provider on each get and passes it to
 * AnalyticsModule.provideTracker, so every call yields a new tracker unless the caller wraps the
 * factory in a caching provider, as DaggerAnalyticsComponent does.
 */
package io.totalcoin.lib.core.analytics.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
  private final Provider<Context> contextProvider;

  public AnalyticsTrackerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return proxyProvideTracker(contextProvider.get());
  }

  public static AnalyticsTrackerFactory create(Provider<Context> contextProvider) {
    return new AnalyticsTrackerFactory(contextProvider);
  }

  public static AnalyticsTracker proxyProvideTracker(Context context) {
    // Throws with this message if the module method returns null.
    return Preconditions.checkNotNull(AnalyticsModule.provideTracker(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
