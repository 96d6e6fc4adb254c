/*
 * Supplies the support FeatureHolder: get takes the resolver from the provider and passes it to
 * FeatureModule.provideSupport. With no caching here, each call constructs a new SupportHolder
 * around the resolver.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class SupportFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public SupportFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideSupport(coreProvider.get());
  }

  public static SupportFactory create(Provider<FeatureResolver> coreProvider) {
    return new SupportFactory(coreProvider);
  }

  public static FeatureHolder provideSupport(FeatureResolver core) {
    // A null return from the module method is rejected with a NullPointerException and this
    // message.
    return Preconditions.checkNotNull(FeatureModule.provideSupport(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
