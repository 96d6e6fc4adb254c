/*
 * Stateless singleton Dagger factory for the logging interceptor. Each get() asks
 * NetworkModule2.provideLogInterceptor for a new HttpLoggingInterceptor set to level NONE.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class LogInterceptorFactory implements Factory<Interceptor> {
  @Override
  public Interceptor get() {  
    return provideLogInterceptor();
  }

  /**
   * Also named getInstance().
   */
  public static LogInterceptorFactory create() {  
    return InstanceHolder.INSTANCE;
  }

  public static Interceptor provideLogInterceptor() {
    return Preconditions.checkNotNull(NetworkModule2.provideLogInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * JVM class initialisation creates INSTANCE once, on the first call to create().
   */
  private static final class InstanceHolder {
    private static final LogInterceptorFactory INSTANCE = new LogInterceptorFactory();
  }
}
