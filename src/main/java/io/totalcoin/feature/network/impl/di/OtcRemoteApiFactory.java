/*
 * Adapts NetworkModule.provideOtcRemoteApi to a Provider. Each get() resolves the client, URL
 * producer and converter factory providers and builds a new OtcRemoteApi, with no caching of its
 * own. The component wraps this factory in DoubleCheck, and that wrapper is what limits
 * construction to once.
 */
package io.totalcoin.feature.network.impl.di;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public final class OtcRemoteApiFactory implements Factory<OtcRemoteApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlProducer> urlProducerProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public OtcRemoteApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.clientProvider = clientProvider;
    this.urlProducerProvider = urlProducerProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public OtcRemoteApi get() {
    // The providers are resolved here rather than in the constructor, so the HTTP client is not
    // built until the API is first requested.
    return provideOtcRemoteApi(clientProvider.get(), urlProducerProvider.get(), converterFactoryProvider.get());
  }

  public static OtcRemoteApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new OtcRemoteApiFactory(clientProvider, urlProducerProvider, converterFactoryProvider);
  }

  public static OtcRemoteApi provideOtcRemoteApi(OkHttpClient client, UrlProducer urlProducer,
      Converter.Factory converterFactory) {
    // A null result throws a NullPointerException carrying the given message.
    return Preconditions.checkNotNull(NetworkModule.provideOtcRemoteApi(client, urlProducer, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
