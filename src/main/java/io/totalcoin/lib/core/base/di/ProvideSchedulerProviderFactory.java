package io.totalcoin.lib.core.base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

/**
 * Stateless factory. create() always returns the holder's single instance, while get() builds a
 * new DefaultSchedulerProvider each time.
 */
public final class ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return proxyProvideSchedulerProvider();
  }

  public static ProvideSchedulerProviderFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static SchedulerProvider proxyProvideSchedulerProvider() {
    return Preconditions.checkNotNull(AppModule.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class SingletonHolder {
    private static final ProvideSchedulerProviderFactory INSTANCE = new ProvideSchedulerProviderFactory();
  }
}
