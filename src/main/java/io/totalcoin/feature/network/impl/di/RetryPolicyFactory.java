/*
 * Dagger factory that turns four injected providers into a RetryPolicy by handing them to
 * NetworkModule2.provideRetryPolicy. The constructor and create() only store the providers, so
 * nothing is resolved until get() runs. get() takes one instance from each provider and passes
 * them to the static provideRetryPolicy, which also rejects a null result from the module.
 */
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
 * Builds the RetryPolicy.
 */
public final class RetryPolicyFactory implements Factory<RetryPolicy> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<UserRemoteApi> userRemoteApiProvider;

  private final Provider<InstanceIdProvider> instanceIdProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  /**
   * The providers are held, not called, so building the factory creates none of its dependencies.
   */
  public RetryPolicyFactory(Provider<SessionStore> sessionStoreProvider,
      Provider<UserRemoteApi> userRemoteApiProvider,
      Provider<InstanceIdProvider> instanceIdProvider,
      Provider<SchedulerProvider> schedulersProvider) {  
    this.sessionStoreProvider = sessionStoreProvider;
    this.userRemoteApiProvider = userRemoteApiProvider;
    this.instanceIdProvider = instanceIdProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public RetryPolicy get() {  
    // Providers are read left to right, so SessionStore is obtained before UserRemoteApi. A new
    // RequestRepeaterImpl is made on every call, and reuse depends on scoping outside this class.
    return provideRetryPolicy(sessionStoreProvider.get(), userRemoteApiProvider.get(), instanceIdProvider.get(), schedulersProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor and resolves no provider.
   */
  public static RetryPolicyFactory create(Provider<SessionStore> sessionStoreProvider,
      Provider<UserRemoteApi> userRemoteApiProvider,
      Provider<InstanceIdProvider> instanceIdProvider,
      Provider<SchedulerProvider> schedulersProvider) {  
    return new RetryPolicyFactory(sessionStoreProvider, userRemoteApiProvider, instanceIdProvider, schedulersProvider);
  }

  /**
   * If the module returns null, this throws a NullPointerException with the message below.
   */
  public static RetryPolicy provideRetryPolicy(SessionStore sessionStore, UserRemoteApi api,
      InstanceIdProvider instanceIdProvider, SchedulerProvider schedulers) {
    // checkNotNull returns the module's value unchanged when it is non-null, so callers get the
    // exact instance NetworkModule2 built. The arguments keep the order session store, user API,
    // instance id provider, schedulers.
    return Preconditions.checkNotNull(
        NetworkModule2.provideRetryPolicy(sessionStore, api, instanceIdProvider, schedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
