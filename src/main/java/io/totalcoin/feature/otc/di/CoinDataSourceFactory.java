/*
 * Dagger factory for CoinDataSource. get() and provide() read one value from each of four
 * providers and pass them to OtcModule.provideCoinDataSource. The static proxyProvide rejects a
 * null result, so the component never receives a null CoinDataSource.
 */
package io.totalcoin.feature.otc.di;

import com.google.gson.Gson;

import io.totalcoin.stub.stomp.StompSocket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

/**
 * Unscoped factory for CoinDataSource: each get() builds a new one, and the component wraps it in
 * DoubleCheck.
 */
public final class CoinDataSourceFactory implements Factory<CoinDataSource> {
  private final Provider<StompSocket> stompSocketProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserApi2> appInfoRepositoryProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * Only stores the providers; none of them is asked for a value until provide() runs.
   */
  public CoinDataSourceFactory(Provider<StompSocket> stompSocketProvider,
      Provider<Gson> gsonProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.stompSocketProvider = stompSocketProvider;
    this.gsonProvider = gsonProvider;
    this.appInfoRepositoryProvider = appInfoRepositoryProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public CoinDataSource get() {
    // get() and provide() give the same result; get() is the Factory entry point.
    return provide();
  }

  public CoinDataSource provide() {
    // Asking stompSocketProvider and appInfoRepositoryProvider here creates those singletons on first
    // use; gsonProvider asks NetworkComponent every time.
    return proxyProvide(stompSocketProvider.get(), gsonProvider.get(), appInfoRepositoryProvider.get(), schedulersProvider.get());
  }

  /**
   * Static entry point with the same effect as the constructor.
   */
  public static CoinDataSourceFactory create(Provider<StompSocket> stompSocketProvider,
      Provider<Gson> gsonProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    return new CoinDataSourceFactory(stompSocketProvider, gsonProvider, appInfoRepositoryProvider, schedulersProvider);
  }

  /**
   * Throws NullPointerException if provideCoinDataSource returns null.
   */
  public static CoinDataSource proxyProvide(StompSocket client, Gson gson, UserApi2 settings,
      SchedulerProvider scheduler) {
    // Arguments reach the module in the order socket, Gson, UserApi2, schedulers. Inside
    // proxyProvide the UserApi2 is named settings and the socket is named client, while the field
    // holding the UserApi2 is appInfoRepositoryProvider; the values stay in the same order. A null
    // from the module becomes a NullPointerException with the message given here.
    return Preconditions.checkNotNull(OtcModule.provideCoinDataSource(client, gson, settings, scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
