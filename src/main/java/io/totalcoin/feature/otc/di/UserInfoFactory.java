/*
 * Dagger factory that yields a TwoFactorApi from OtcModule.provideUserRepository, which is fed
 * seven dependencies, from the Android Context to the scheduler source. Construction only stores
 * the seven providers. get resolves each provider once per call and passes the results, in a fixed
 * order, to the static proxyProvide, which rejects a null result. create and the public
 * constructor build the same factory.
 */
package io.totalcoin.feature.otc.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.session.SessionStore;

public final class UserInfoFactory implements Factory<TwoFactorApi> {
    /**
     * Each of these fields is read only in get, so swapping a provider after construction is
     * impossible and the factory always draws from the same seven sources.
     */
    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<UserRemoteApi> userRemoteApiProvider;

    private final javax.inject.Provider<RetryPolicy> retryPolicyProvider;

    private final javax.inject.Provider<SessionStore> storageProvider;

    private final javax.inject.Provider<InstanceIdProvider> instanceIdProvider;

    /**
     * Supplies an ExchangeApi, the same type that UserSettingsFactory produces.
     */
    private final javax.inject.Provider<ExchangeApi> exchangeApiProvider;

    private final javax.inject.Provider<SchedulerProvider> schedulersProvider;

    /**
     * Parameter order here, in create and in proxyProvide is the same seven-type sequence, and
     * each slot has a distinct type, so a reordered argument fails to compile instead of wiring
     * the wrong dependency.
     */
    public UserInfoFactory(
            javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UserRemoteApi> userRemoteApiProvider, javax.inject.Provider<RetryPolicy> retryPolicyProvider,
            javax.inject.Provider<SessionStore> storageProvider, javax.inject.Provider<InstanceIdProvider> instanceIdProvider,
            javax.inject.Provider<ExchangeApi> exchangeApiProvider, javax.inject.Provider<SchedulerProvider> schedulersProvider) {
        this.contextProvider = contextProvider;
        this.userRemoteApiProvider = userRemoteApiProvider;
        this.retryPolicyProvider = retryPolicyProvider;
        this.storageProvider = storageProvider;
        this.instanceIdProvider = instanceIdProvider;
        this.exchangeApiProvider = exchangeApiProvider;
        this.schedulersProvider = schedulersProvider;
    }

    @Override
    public TwoFactorApi get() {
        // Providers are resolved left to right on every call, so any side effects or scoping of
        // those providers decide whether repeated calls see the same instances.
        return proxyProvide(contextProvider.get(), userRemoteApiProvider.get(), retryPolicyProvider.get(), storageProvider.get(),
                instanceIdProvider.get(), exchangeApiProvider.get(), schedulersProvider.get());
    }

    /**
     * Static entry point that simply forwards to the constructor, giving callers a factory without
     * naming the constructor.
     */
    public static UserInfoFactory create(
            javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UserRemoteApi> userRemoteApiProvider,
            javax.inject.Provider<RetryPolicy> retryPolicyProvider, javax.inject.Provider<SessionStore> storageProvider,
            javax.inject.Provider<InstanceIdProvider> instanceIdProvider, javax.inject.Provider<ExchangeApi> exchangeApiProvider,
            javax.inject.Provider<SchedulerProvider> schedulersProvider) {
        return new UserInfoFactory(contextProvider, userRemoteApiProvider, retryPolicyProvider, storageProvider,
                instanceIdProvider, exchangeApiProvider, schedulersProvider);
    }

    /**
     * Usable without a factory instance when all seven dependencies are already at hand.
     * checkNotNull throws a NullPointerException carrying the message below if
     * provideUserRepository returns null.
     */
    public static TwoFactorApi proxyProvide(Context context, UserRemoteApi userRemoteApi, RetryPolicy retryPolicy,
                                            SessionStore storage, InstanceIdProvider instanceIdProvider, ExchangeApi exchangeApi,
                                            SchedulerProvider schedulers) {
        return Preconditions.checkNotNull(OtcModule.provideUserRepository(context, userRemoteApi, retryPolicy, storage, instanceIdProvider, exchangeApi, schedulers),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
