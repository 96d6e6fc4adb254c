package io.totalcoin.lib.core.base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;

/**
 * Stateless factory, so create() always returns the one shared instance, which the holder class
 * creates on first use.
 */
public final class ProvideInstanceIdProviderFactory implements Factory<InstanceIdProvider> {
  @Override
  public InstanceIdProvider get() {
    return proxyProvideInstanceIdProvider();
  }

  public static ProvideInstanceIdProviderFactory create() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Returns a new FirebaseIdProvider on each call; nothing is cached here.
   */
  public static InstanceIdProvider proxyProvideInstanceIdProvider() {
    return Preconditions.checkNotNull(AppModule.provideInstanceIdProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class SingletonHolder {
    private static final ProvideInstanceIdProviderFactory
        INSTANCE = new ProvideInstanceIdProviderFactory();
  }
}
