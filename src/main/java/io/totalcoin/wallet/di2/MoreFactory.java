/*
 * Supplies the more-section FeatureHolder. Each get fetches the resolver and passes it to
 * FeatureModule.provideMore, building a new MoreFeatureProvider every time because no result is
 * kept.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class MoreFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public MoreFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideMore(coreProvider.get());
  }

  public static MoreFactory create(Provider<FeatureResolver> coreProvider) {
    return new MoreFactory(coreProvider);
  }

  public static FeatureHolder provideMore(FeatureResolver core) {
    // Converts a null module result into a NullPointerException with this message.
    return Preconditions.checkNotNull(FeatureModule.provideMore(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
