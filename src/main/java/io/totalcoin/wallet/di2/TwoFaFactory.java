/*
 * Supplies the two-factor FeatureHolder by fetching the resolver and calling
 * FeatureModule.provideTwoFa on every get. Each call yields a fresh TwoFaComponentHolder since
 * nothing is stored.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class TwoFaFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public TwoFaFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideTwoFa(coreProvider.get());
  }

  public static TwoFaFactory create(Provider<FeatureResolver> coreProvider) {
    return new TwoFaFactory(coreProvider);
  }

  public static FeatureHolder provideTwoFa(FeatureResolver core) {
    // Fails with NullPointerException and this message if the module method returns null.
    return Preconditions.checkNotNull(FeatureModule.provideTwoFa(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
