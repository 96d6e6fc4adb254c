/*
 * Supplies the exchange FeatureHolder: get reads the resolver from its provider and calls
 * FeatureModule.provideExchange. It caches nothing, so each get yields a fresh
 * ExchangeFeatureLoader wrapping the current resolver.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class ExchangeFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public ExchangeFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideExchange(coreProvider.get());
  }

  public static ExchangeFactory create(Provider<FeatureResolver> coreProvider) {
    return new ExchangeFactory(coreProvider);
  }

  public static FeatureHolder provideExchange(FeatureResolver core) {
    // A null from the module method fails here as a NullPointerException with this message.
    return Preconditions.checkNotNull(FeatureModule.provideExchange(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
