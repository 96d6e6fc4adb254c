/*
 * Supplies the analytics FeatureHolder. get() pulls the current Context and FeatureResolver from
 * its two providers, passes them to AppModule.provideAnalyticsModule, and rejects a null result.
 * The component wraps this factory in DoubleCheck, so the holder is built only once.
 */
package io.totalcoin.wallet.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class AnalyticsModuleFactory implements Factory<FeatureHolder> {
  private final Provider<Context> contextProvider;

  private final Provider<FeatureResolver> coreProvider;

  public AnalyticsModuleFactory(Provider<Context> contextProvider, Provider<FeatureResolver> coreProvider) {
    this.contextProvider = contextProvider;
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    // Both providers are asked on every call; any caching comes from whatever wraps this factory,
    // not from here.
    return proxyProvideAnalyticsModule(contextProvider.get(), coreProvider.get());
  }

  public static AnalyticsModuleFactory create(Provider<Context> contextProvider, Provider<FeatureResolver> coreProvider) {
    return new AnalyticsModuleFactory(contextProvider, coreProvider);
  }

  public static FeatureHolder proxyProvideAnalyticsModule(Context c, FeatureResolver core) {
    return Preconditions.checkNotNull(AppModule.provideAnalyticsModule(c, core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
