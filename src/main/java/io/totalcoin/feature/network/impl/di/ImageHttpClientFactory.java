/*
 * Dagger factory for the image OkHttpClient. get() takes the token interceptor from its provider
 * and hands it to NetworkModule2.provideImageHttpClient, which chains it ahead of an
 * HttpLoggingInterceptor set to level NONE.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ImageHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Interceptor> tokenInterceptorProvider;

  public ImageHttpClientFactory(Provider<Interceptor> tokenInterceptorProvider) {  
    this.tokenInterceptorProvider = tokenInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {  
    return provideImageClient(tokenInterceptorProvider.get());
  }

  public static ImageHttpClientFactory create(Provider<Interceptor> tokenInterceptorProvider) {  
    return new ImageHttpClientFactory(tokenInterceptorProvider);
  }

  /**
   * Builds a new client on each call. A null from the module is turned into a NullPointerException
   * with the message below.
   */
  public static OkHttpClient provideImageClient(Interceptor tokenInterceptor) {
    return Preconditions.checkNotNull(NetworkModule2.provideImageHttpClient(tokenInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
