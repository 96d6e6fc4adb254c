/*
 * Provider for UserRemoteApi that defers to NetworkModule.provideUserRemoteApi. It pulls the user
 * client, URL producer and Gson from their providers on every get(). Besides backing the getter,
 * the cached wrapper of this factory is fed into the retry policy.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserRemoteApiFactory implements Factory<UserRemoteApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlProducer> urlProducerProvider;

  private final Provider<Gson> gsonProvider;

  public UserRemoteApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {
    this.clientProvider = clientProvider;
    this.urlProducerProvider = urlProducerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserRemoteApi get() {
    // No instance is kept here, so two get() calls on an unwrapped factory build two APIs.
    return provideUserRemoteApi(clientProvider.get(), urlProducerProvider.get(), gsonProvider.get());
  }

  public static UserRemoteApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {
    return new UserRemoteApiFactory(clientProvider, urlProducerProvider, gsonProvider);
  }

  public static UserRemoteApi provideUserRemoteApi(OkHttpClient client, UrlProducer urlProducer,
      Gson gson) {
    // Rejects a null module result with a NullPointerException.
    return Preconditions.checkNotNull(NetworkModule.provideUserRemoteApi(client, urlProducer, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
