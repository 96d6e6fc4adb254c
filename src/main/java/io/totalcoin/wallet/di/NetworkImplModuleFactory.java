/*
 * Supplies the network FeatureHolder. get() reads the FeatureResolver from its provider, passes it
 * to AppModule.provideNetworkModule, and throws NullPointerException with a fixed message if that
 * returns null. The static proxy method does the same for a resolver the caller already holds.
 */
package io.totalcoin.wallet.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class NetworkImplModuleFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public NetworkImplModuleFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return proxyProvideNetworkImplModule(coreProvider.get());
  }

  public static NetworkImplModuleFactory create(Provider<FeatureResolver> coreProvider) {
    return new NetworkImplModuleFactory(coreProvider);
  }

  public static FeatureHolder proxyProvideNetworkImplModule(FeatureResolver core) {
    return Preconditions.checkNotNull(AppModule.provideNetworkModule(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
