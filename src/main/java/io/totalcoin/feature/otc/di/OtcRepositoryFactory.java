/*
 * Builds the CoinApi binding. provide() pulls the remote API, stage API, UserApi2, retry policy
 * and scheduler from their providers and passes them to OtcModule.provideOtcRepository, which
 * returns a RemoteOtcRepository. The factory caches nothing, so every get() builds a new
 * repository; DaggerOtcComponent wraps it in DoubleCheck to keep one. In that component the
 * UserApi2 provider is memoized too, so this repository shares its UserApi2 with getCoinSocket()
 * and the coin data source.
 */
package io.totalcoin.feature.otc.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class OtcRepositoryFactory implements Factory<CoinApi> {
  private final Provider<OtcRemoteApi> otcRemoteApiProvider;

  private final Provider<OtcStageRemoteApi> otcStageApiProvider;

  private final Provider<UserApi2> appInfoRepositoryProvider;

  private final Provider<RetryPolicy> retryPolicyProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  public OtcRepositoryFactory(Provider<OtcRemoteApi> otcRemoteApiProvider,
      Provider<OtcStageRemoteApi> otcStageApiProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<RetryPolicy> retryPolicyProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.otcRemoteApiProvider = otcRemoteApiProvider;
    this.otcStageApiProvider = otcStageApiProvider;
    this.appInfoRepositoryProvider = appInfoRepositoryProvider;
    this.retryPolicyProvider = retryPolicyProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public CoinApi get() {
    return provide();
  }

  public CoinApi provide() {
    // Arguments are evaluated left to right, so if one upstream provider throws, the providers
    // after it are not called.
    return proxyProvide(otcRemoteApiProvider.get(), otcStageApiProvider.get(), appInfoRepositoryProvider.get(), retryPolicyProvider.get(), schedulersProvider.get());
  }

  public static OtcRepositoryFactory create(Provider<OtcRemoteApi> otcRemoteApiProvider,
      Provider<OtcStageRemoteApi> otcStageApiProvider,
      Provider<UserApi2> appInfoRepositoryProvider,
      Provider<RetryPolicy> retryPolicyProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    return new OtcRepositoryFactory(otcRemoteApiProvider, otcStageApiProvider, appInfoRepositoryProvider, retryPolicyProvider, schedulersProvider);
  }

  public static CoinApi proxyProvide(OtcRemoteApi otcRemoteApi, OtcStageRemoteApi otcStageRemoteApi,
      UserApi2 settings, RetryPolicy retryPolicy, SchedulerProvider scheduler) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(OtcModule.provideOtcRepository(otcRemoteApi, otcStageRemoteApi, settings, retryPolicy, scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
