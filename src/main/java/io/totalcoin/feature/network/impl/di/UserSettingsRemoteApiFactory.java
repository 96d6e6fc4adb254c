/*
 * Dagger factory for UserSettingsRemoteApi. Each get() resolves an OkHttpClient, a UrlProducer and
 * a Gson and passes them to NetworkModule.provideUserSettingsRemoteApi. Unlike the other factories
 * in this package, it delegates to NetworkModule rather than NetworkModule2.
 */
package io.totalcoin.feature.network.impl.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UserSettingsRemoteApiFactory implements Factory<UserSettingsRemoteApi> {
  /**
   * The OkHttpClient provider carries no qualifier; whichever client it yields is the one passed
   * in at construction.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<UrlProducer> urlProducerProvider;

  private final Provider<Gson> gsonProvider;

  public UserSettingsRemoteApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {  
    this.clientProvider = clientProvider;
    this.urlProducerProvider = urlProducerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserSettingsRemoteApi get() {  
    // Each of the three providers is queried on every call, so nothing is kept here between calls.
    return provideUserSettingsApi(clientProvider.get(), urlProducerProvider.get(), gsonProvider.get());
  }

  public static UserSettingsRemoteApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<UrlProducer> urlProducerProvider, Provider<Gson> gsonProvider) {  
    return new UserSettingsRemoteApiFactory(clientProvider, urlProducerProvider, gsonProvider);
  }

  /**
   * If NetworkModule returns null, this throws a NullPointerException with the message below.
   */
  public static UserSettingsRemoteApi provideUserSettingsApi(OkHttpClient client, UrlProducer urlProducer,
      Gson gson) {
    return Preconditions.checkNotNull(NetworkModule.provideUserSettingsRemoteApi(client, urlProducer, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
