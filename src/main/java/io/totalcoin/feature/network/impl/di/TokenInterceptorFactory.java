/*
 * Dagger factory that builds an AuthInterceptor around the SessionStore from sessionStoreProvider,
 * via NetworkModule2.provideTokenInterceptor. The user and image clients both chain this
 * interceptor first.
 */
package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.base.session.SessionStore;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class TokenInterceptorFactory implements Factory<Interceptor> {
  private final Provider<SessionStore> sessionStoreProvider;

  public TokenInterceptorFactory(Provider<SessionStore> sessionStoreProvider) {  
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public Interceptor get() {  
    return provideTokenInterceptor(sessionStoreProvider.get());
  }

  public static TokenInterceptorFactory create(Provider<SessionStore> sessionStoreProvider) {  
    return new TokenInterceptorFactory(sessionStoreProvider);
  }

  /**
   * Returns a new interceptor on each call. It throws a NullPointerException with the message
   * below if the module yields null.
   */
  public static Interceptor provideTokenInterceptor(SessionStore sessionStore) {
    return Preconditions.checkNotNull(NetworkModule2.provideTokenInterceptor(sessionStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
