/*
 * Dagger factory for the guest OkHttpClient. get() pulls the log, version, error and language
 * interceptors from their providers and passes them to NetworkModule2.provideGuestHttpClient.
 * Nothing is cached, so each get() yields a new client. All four parameters share the type
 * Interceptor, so a swapped pair would still compile; the argument order here must match the
 * module method's parameter order.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class GuestHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> logInterceptorProvider;

  private final Provider<Interceptor> versionInterceptorProvider;

  private final Provider<Interceptor> errorInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  public GuestHttpClientFactory(Provider<Interceptor> logInterceptorProvider,
      Provider<Interceptor> versionInterceptorProvider,
      Provider<Interceptor> errorInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider) {  
    this.logInterceptorProvider = logInterceptorProvider;
    this.versionInterceptorProvider = versionInterceptorProvider;
    this.errorInterceptorProvider = errorInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {  
    // The arguments go in the order log, version, error, language, while the module adds them to
    // the client as log, version, language, error.
    return provideGuestClient(logInterceptorProvider.get(), versionInterceptorProvider.get(), errorInterceptorProvider.get(), languageInterceptorProvider.get());
  }
  public static GuestHttpClientFactory create(Provider<Interceptor> logInterceptorProvider,
      Provider<Interceptor> versionInterceptorProvider,
      Provider<Interceptor> errorInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider) {  
    return new GuestHttpClientFactory(logInterceptorProvider, versionInterceptorProvider, errorInterceptorProvider, languageInterceptorProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below; otherwise the
   * client is returned as built.
   */
  public static OkHttpClient provideGuestClient(Interceptor logInterceptor, Interceptor versionInterceptor,
      Interceptor errorInterceptor, Interceptor languageInterceptor) {
    return Preconditions.checkNotNull(
        NetworkModule2.provideGuestHttpClient(logInterceptor, versionInterceptor, errorInterceptor, languageInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
