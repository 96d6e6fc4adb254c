/*
 * Dagger factory for the authenticated OkHttpClient. get() resolves the log, token, version, error
 * and language interceptors from five providers and passes them to
 * NetworkModule2.provideUserHttpClient. The factory holds only providers, so every get() creates a
 * new client from whatever interceptors the providers return at that moment.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class UserHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> logInterceptorProvider;

  private final Provider<Interceptor> tokenInterceptorProvider;

  private final Provider<Interceptor> versionInterceptorProvider;

  private final Provider<Interceptor> errorInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  public UserHttpClientFactory(Provider<Interceptor> logInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> versionInterceptorProvider,
      Provider<Interceptor> errorInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider) {  
    this.logInterceptorProvider = logInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.versionInterceptorProvider = versionInterceptorProvider;
    this.errorInterceptorProvider = errorInterceptorProvider;
    this.languageInterceptorProvider = languageInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {  
    // All five parameters are plain Interceptor, so the compiler cannot catch a swapped pair. Keep
    // the order log, token, version, error, language in step with provideUserClient and the module
    // method.
    return provideUserClient(logInterceptorProvider.get(), tokenInterceptorProvider.get(), versionInterceptorProvider.get(), errorInterceptorProvider.get(), languageInterceptorProvider.get());
  }
  public static UserHttpClientFactory create(Provider<Interceptor> logInterceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> versionInterceptorProvider,
      Provider<Interceptor> errorInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider) {  
    return new UserHttpClientFactory(logInterceptorProvider, tokenInterceptorProvider, versionInterceptorProvider, errorInterceptorProvider, languageInterceptorProvider);
  }

  /**
   * The module adds the token interceptor first, ahead of logging, whatever position it has in
   * this argument list. A null from the module raises a NullPointerException.
   */
  public static OkHttpClient provideUserClient(Interceptor logInterceptor, Interceptor tokenInterceptor,
      Interceptor versionInterceptor, Interceptor errorInterceptor, Interceptor languageInterceptor) {
    return Preconditions.checkNotNull(
        NetworkModule2.provideUserHttpClient(logInterceptor, tokenInterceptor, versionInterceptor, errorInterceptor,
            languageInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
