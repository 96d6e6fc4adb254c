/*
 * Supplies the splash FeatureHolder. get() reads the FeatureResolver from its provider and hands
 * it to AppModule.provideSplashModule, failing with NullPointerException on a null result. The
 * component caches the holder through DoubleCheck and files it in the map under
 * SplashComponentProvider.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class SplashModuleFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public SplashModuleFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return proxyProvideSplashModule(coreProvider.get());
  }

  public static SplashModuleFactory create(Provider<FeatureResolver> coreProvider) {
    return new SplashModuleFactory(coreProvider);
  }

  public static FeatureHolder proxyProvideSplashModule(FeatureResolver core) {
    return Preconditions.checkNotNull(AppModule.provideSplashModule(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
