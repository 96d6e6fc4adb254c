/*
 * Supplies the OTC FeatureHolder by reading the resolver and calling FeatureModule.provideOtc on
 * each get. It stores no result, so each call returns a new OtcFeatureFactory.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class OtcFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public OtcFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideOtc(coreProvider.get());
  }

  public static OtcFactory create(Provider<FeatureResolver> coreProvider) {
    return new OtcFactory(coreProvider);
  }

  public static FeatureHolder provideOtc(FeatureResolver core) {
    // A null from the module method surfaces here as NullPointerException with this message.
    return Preconditions.checkNotNull(FeatureModule.provideOtc(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
