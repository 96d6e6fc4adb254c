/*
 * Dagger factory that wraps the application version string in a VersionInterceptor through
 * NetworkModule2.provideVersionInterceptor. A new interceptor is made on every get().
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class VersionInterceptorFactory implements Factory<Interceptor> {
  private final Provider<String> versionNameProvider;

  public VersionInterceptorFactory(Provider<String> versionNameProvider) {  
    this.versionNameProvider = versionNameProvider;
  }

  @Override
  public Interceptor get() {  
    return provideVersionInterceptor(versionNameProvider.get());
  }

  public static VersionInterceptorFactory create(Provider<String> versionNameProvider) {  
    return new VersionInterceptorFactory(versionNameProvider);
  }

  public static Interceptor provideVersionInterceptor(String version) {
    return Preconditions.checkNotNull(NetworkModule2.provideVersionInterceptor(version),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
