/*
 * Lets the component obtain a SystemMessagesApi through a Provider. get() resolves the user
 * client, URL producer and Gson providers, then calls NetworkModule.provideSystemMessagesApi. Each
 * call builds a new API object; caching comes from the component's DoubleCheck wrapper.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SystemMessagesApiFactory implements Factory<SystemMessagesApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlProducer> urlProducerProvider;

  private final Provider<Gson> gsonProvider;

  public SystemMessagesApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.urlProducerProvider = urlProducerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public SystemMessagesApi get() {
    // In this component the Gson comes from the cached gsonProvider, so all Gson-based APIs share
    // one instance.
    return provideSystemMessagesApi(clientProvider.get(), urlProducerProvider.get(), gsonProvider.get());
  }

  public static SystemMessagesApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {
    return new SystemMessagesApiFactory(clientProvider, urlProducerProvider, gsonProvider);
  }

  public static SystemMessagesApi provideSystemMessagesApi(OkHttpClient client,
      UrlProducer urlProducer, Gson gson) {
    // A null from the module becomes a NullPointerException here.
    return Preconditions.checkNotNull(NetworkModule.provideSystemMessagesApi(client, urlProducer, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
