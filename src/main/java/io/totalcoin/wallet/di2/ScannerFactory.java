/*
 * Supplies the scanner FeatureHolder. Each get reads the resolver and calls
 * FeatureModule.provideScanner, returning a newly built ScannerComponentProvider because this
 * class keeps no state besides the provider.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class ScannerFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public ScannerFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideScanner(coreProvider.get());
  }

  public static ScannerFactory create(Provider<FeatureResolver> coreProvider) {
    return new ScannerFactory(coreProvider);
  }

  public static FeatureHolder provideScanner(FeatureResolver core) {
    // Turns a null module result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(FeatureModule.provideScanner(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
