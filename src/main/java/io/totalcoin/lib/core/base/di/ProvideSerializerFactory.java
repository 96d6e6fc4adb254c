package io.totalcoin.lib.core.base.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

/**
 * Stateless factory. create() always returns the holder's single instance, while get() builds a
 * new DefaultSchedulerProvider each time.
 */
public final class ProvideSerializerFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return proxyProvideSerializer();
  }

  public static ProvideSerializerFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static SchedulerProvider proxyProvideSerializer() {
    return Preconditions.checkNotNull(AppModule.provideSerializer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class SingletonHolder {
    private static final ProvideSerializerFactory INSTANCE = new ProvideSerializerFactory();
  }
}
