/*
 * Supplies the error-handling OkHttp interceptor to Dagger. The UrlProducer from the provider is
 * handed to NetworkModule2.provideErrorHandler, which wraps it in an ErrorInterceptor.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Every get() pulls a UrlProducer from urlProducerProvider and wraps it. This factory keeps no
 * instance of its own.
 */
public final class ErrorInterceptorFactory implements Factory<Interceptor> {
  private final Provider<UrlProducer> urlProducerProvider;

  public ErrorInterceptorFactory(Provider<UrlProducer> urlProducerProvider) {  
    this.urlProducerProvider = urlProducerProvider;
  }

  @Override
  public Interceptor get() {  
    return provideErrorHandler(urlProducerProvider.get());
  }

  public static ErrorInterceptorFactory create(Provider<UrlProducer> urlProducerProvider) {  
    return new ErrorInterceptorFactory(urlProducerProvider);
  }

  /**
   * Can be called without a factory instance when a UrlProducer is already at hand. A null result
   * from the module becomes a NullPointerException carrying the message below.
   */
  public static Interceptor provideErrorHandler(UrlProducer urlProducer) {
    return Preconditions.checkNotNull(NetworkModule2.provideErrorHandler(urlProducer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
