package io.totalcoin.feature.otc.di;

import d.a.a.c_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.endpoint.url.UrlProducer;

import javax.inject.Provider;

/**
 * Unscoped factory for c_2: every get() calls provideRetrofit and reads the URL again.
 */
public final class RetrofitFactory implements Factory<c_2> {
  private final Provider<UrlProducer> apiClientProvider;

  public RetrofitFactory(Provider<UrlProducer> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public c_2 get() {
    return provide();
  }

  public c_2 provide() {
    return proxyProvide(apiClientProvider.get());
  }

  public static RetrofitFactory create(Provider<UrlProducer> apiClientProvider) {
    return new RetrofitFactory(apiClientProvider);
  }

  /**
   * Throws NullPointerException on a null result from provideRetrofit.
   */
  public static c_2 proxyProvide(UrlProducer urlProducer) {
    return Preconditions.checkNotNull(OtcModule.provideRetrofit(urlProducer), "Cannot return null from a non-@Nullable @Provides method");
  }
}
