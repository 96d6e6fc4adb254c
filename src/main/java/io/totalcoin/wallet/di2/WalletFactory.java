/*
 * Supplies the wallet FeatureHolder: get reads the resolver from the provider and passes it to
 * FeatureModule.provideWallet. It keeps no cache, so each get creates another
 * WalletComponentHolder unless the provider is wrapped.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class WalletFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public WalletFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideWallet(coreProvider.get());
  }

  public static WalletFactory create(Provider<FeatureResolver> coreProvider) {
    return new WalletFactory(coreProvider);
  }

  public static FeatureHolder provideWallet(FeatureResolver core) {
    // Throws NullPointerException with this message rather than returning a null holder.
    return Preconditions.checkNotNull(FeatureModule.provideWallet(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
