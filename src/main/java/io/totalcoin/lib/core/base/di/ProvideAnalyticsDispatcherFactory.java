/*
 * Adapts AppModule.provideAnalyticsDispatcher to Dagger's Factory: get pulls a Context from the
 * held provider on each call and passes it to the module method. Every get therefore builds a new
 * tracker unless the caller adds scoping.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;

import javax.inject.Provider;

public final class ProvideAnalyticsDispatcherFactory implements Factory<AnalyticsTracker> {
  private final Provider<Context> contextProvider;

  public ProvideAnalyticsDispatcherFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsTracker get() {
    return proxyProvideAnalyticsDispatcher(contextProvider.get());
  }

  public static ProvideAnalyticsDispatcherFactory create(Provider<Context> contextProvider) {
    return new ProvideAnalyticsDispatcherFactory(contextProvider);
  }

  public static AnalyticsTracker proxyProvideAnalyticsDispatcher(Context context) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(AppModule.provideAnalyticsDispatcher(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
