package io.totalcoin.feature.otc.di;

import io.totalcoin.stub.stomp.StompSocket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;

import javax.inject.Provider;

/**
 * Unscoped factory for StompSocket: every get() calls provideRetrofit and reads the URL again.
 */
public final class RetrofitFactory implements Factory<StompSocket> {
  private final Provider<UrlProducer> apiClientProvider;

  public RetrofitFactory(Provider<UrlProducer> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public StompSocket get() {
    return provide();
  }

  public StompSocket provide() {
    return proxyProvide(apiClientProvider.get());
  }

  public static RetrofitFactory create(Provider<UrlProducer> apiClientProvider) {
    return new RetrofitFactory(apiClientProvider);
  }

  /**
   * Throws NullPointerException on a null result from provideRetrofit.
   */
  public static StompSocket proxyProvide(UrlProducer urlProducer) {
    return Preconditions.checkNotNull(OtcModule.provideRetrofit(urlProducer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
