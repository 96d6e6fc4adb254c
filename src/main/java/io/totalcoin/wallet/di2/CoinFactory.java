/*
 * Supplies the coin FeatureHolder by reading the resolver from its provider on every get and
 * passing it to FeatureModule.provideCoin. It keeps no cache, so each get builds a new CoinHolder
 * unless wrapped in a caching provider.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class CoinFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public CoinFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideCoin(coreProvider.get());
  }

  public static CoinFactory create(Provider<FeatureResolver> coreProvider) {
    return new CoinFactory(coreProvider);
  }

  public static FeatureHolder provideCoin(FeatureResolver core) {
    // A null from the module method throws NullPointerException with this message instead of
    // handing null to the map.
    return Preconditions.checkNotNull(FeatureModule.provideCoin(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
