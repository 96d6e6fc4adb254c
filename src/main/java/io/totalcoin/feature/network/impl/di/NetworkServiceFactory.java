package io.totalcoin.feature.network.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

import javax.inject.Provider;

/**
 * Builds the RetryPolicy. analyticsProvider supplies the InstanceIdProvider and
 * appEnvironmentProvider supplies the SchedulerProvider.
 */
public final class NetworkServiceFactory implements Factory<RetryPolicy> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<UserRemoteApi> userRemoteApiProvider;

  private final Provider<InstanceIdProvider> analyticsProvider;

  private final Provider<SchedulerProvider> appEnvironmentProvider;

  public NetworkServiceFactory(Provider<SessionStore> sessionStoreProvider,
      Provider<UserRemoteApi> userRemoteApiProvider,
      Provider<InstanceIdProvider> analyticsProvider,
      Provider<SchedulerProvider> appEnvironmentProvider) {  
    this.sessionStoreProvider = sessionStoreProvider;
    this.userRemoteApiProvider = userRemoteApiProvider;
    this.analyticsProvider = analyticsProvider;
    this.appEnvironmentProvider = appEnvironmentProvider;
  }

  @Override
  public RetryPolicy get() {  
    // Providers are read left to right, so SessionStore is obtained before UserRemoteApi. A new
    // RequestRepeaterImpl is made on every call, and reuse depends on scoping outside this class.
    return provideNetworkService(sessionStoreProvider.get(), userRemoteApiProvider.get(), analyticsProvider.get(), appEnvironmentProvider.get());
  }

  public static NetworkServiceFactory create(Provider<SessionStore> sessionStoreProvider,
      Provider<UserRemoteApi> userRemoteApiProvider,
      Provider<InstanceIdProvider> analyticsProvider,
      Provider<SchedulerProvider> appEnvironmentProvider) {  
    return new NetworkServiceFactory(sessionStoreProvider, userRemoteApiProvider, analyticsProvider, appEnvironmentProvider);
  }

  /**
   * If the module returns null, this throws a NullPointerException with the message below.
   */
  public static RetryPolicy provideNetworkService(SessionStore sessionStore, UserRemoteApi api,
      InstanceIdProvider instanceIdProvider, SchedulerProvider schedulers) {
    return Preconditions.checkNotNull(
        NetworkModule2.provideNetworkService(sessionStore, api, instanceIdProvider, schedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
