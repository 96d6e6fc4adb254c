/*
 * Wraps NetworkModule.provideOtcStageRemoteApi as a Provider. Only the three input providers are
 * stored. Every get() pulls a client, a URL producer and a converter factory and builds a fresh
 * OtcStageRemoteApi, so sharing one instance depends on the DoubleCheck wrapper the component
 * adds.
 */
package io.totalcoin.feature.network.impl.di;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public final class OtcStageRemoteApiFactory implements Factory<OtcStageRemoteApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlProducer> urlProducerProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public OtcStageRemoteApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.clientProvider = clientProvider;
    this.urlProducerProvider = urlProducerProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public OtcStageRemoteApi get() {
    // Calling the dependency providers inside get() keeps construction lazy; an input wrapped in
    // DoubleCheck still returns its cached instance.
    return provideOtcStageRemoteApi(clientProvider.get(), urlProducerProvider.get(), converterFactoryProvider.get());
  }

  public static OtcStageRemoteApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    // Static factory used by the component; it only forwards to the constructor.
    return new OtcStageRemoteApiFactory(clientProvider, urlProducerProvider, converterFactoryProvider);
  }

  public static OtcStageRemoteApi provideOtcStageRemoteApi(OkHttpClient client,
      UrlProducer urlProducer, Converter.Factory converterFactory) {
    // Turns a null from the module method into a NullPointerException.
    return Preconditions.checkNotNull(NetworkModule.provideOtcStageRemoteApi(client, urlProducer, converterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
