/*
 * Supplies the user FeatureHolder: each get reads the resolver from its provider and calls
 * FeatureModule.provideUser. No result is kept, so each call builds a new UserComponentProvider.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class UserFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public UserFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return provideUser(coreProvider.get());
  }

  public static UserFactory create(Provider<FeatureResolver> coreProvider) {
    return new UserFactory(coreProvider);
  }

  public static FeatureHolder provideUser(FeatureResolver core) {
    // Rejects a null module result with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(FeatureModule.provideUser(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
