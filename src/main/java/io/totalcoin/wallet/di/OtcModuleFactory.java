/*
 * Supplies the FeatureHolder that AppModule.provideOtcModule builds from the FeatureResolver; the
 * component files it in the map under CoinRepository. Each get() reads the resolver again and
 * rejects a null holder with NullPointerException. Reuse of one holder comes from the DoubleCheck
 * wrapper that the component adds.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class OtcModuleFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public OtcModuleFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return proxyProvideOtcModule(coreProvider.get());
  }

  public static OtcModuleFactory create(Provider<FeatureResolver> coreProvider) {
    return new OtcModuleFactory(coreProvider);
  }

  public static FeatureHolder proxyProvideOtcModule(FeatureResolver core) {
    return Preconditions.checkNotNull(AppModule.provideOtcModule(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
