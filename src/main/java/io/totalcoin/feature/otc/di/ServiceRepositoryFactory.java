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
public final class ServiceRepositoryFactory implements Factory<CoinDataSource> {
  private final Provider<StompSocket> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserApi2> appInfoRepositoryProvider;

  private final Provider<SchedulerProvider> preferencesProvider;

  public ServiceRepositoryFactory(Provider<StompSocket> retrofitProvider,
      Provider<Gson> gsonProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<SchedulerProvider> preferencesProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
    this.appInfoRepositoryProvider = appInfoRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public CoinDataSource get() {
    return provide();
  }

  public CoinDataSource provide() {
    // Asking retrofitProvider and appInfoRepositoryProvider here creates those singletons on first
    // use; gsonProvider asks NetworkComponent every time.
    return proxyProvide(retrofitProvider.get(), gsonProvider.get(), appInfoRepositoryProvider.get(), preferencesProvider.get());
  }

  public static ServiceRepositoryFactory create(Provider<StompSocket> retrofitProvider,
      Provider<Gson> gsonProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<SchedulerProvider> preferencesProvider) {
    return new ServiceRepositoryFactory(retrofitProvider, gsonProvider, appInfoRepositoryProvider, preferencesProvider);
  }

  /**
   * Throws NullPointerException if provideServiceRepository returns null.
   */
  public static CoinDataSource proxyProvide(StompSocket client, Gson gson, UserApi2 userSocket,
      SchedulerProvider scheduler) {
    return Preconditions.checkNotNull(OtcModule.provideServiceRepository(client, gson, userSocket, scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
