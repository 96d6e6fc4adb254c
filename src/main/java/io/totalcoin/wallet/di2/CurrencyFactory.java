/*
 * Supplies the currency FeatureHolder: get pulls the resolver from the provider and delegates to
 * FeatureModule.provideCurrency. Because nothing is cached here, repeated get calls create
 * separate CurrencyLauncherHolder instances.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class CurrencyFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public CurrencyFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideCurrency(coreProvider.get());
  }

  public static CurrencyFactory create(Provider<FeatureResolver> coreProvider) {
    return new CurrencyFactory(coreProvider);
  }

  public static FeatureHolder provideCurrency(FeatureResolver core) {
    // Guards the non-null contract: a null module result becomes a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(FeatureModule.provideCurrency(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
