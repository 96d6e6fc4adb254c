/*
 * Dagger factory that yields an ExchangeApi, the type UserInfoFactory takes as one of its inputs,
 * by passing a UserSettingsRemoteApi, a RetryPolicy and a SchedulerProvider to
 * OtcModule.provideUserSettingsRepository. Providers are stored on construction and resolved anew
 * on each get.
 */
package io.totalcoin.feature.otc.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public final class UserSettingsFactory implements Factory<ExchangeApi> {
    private final javax.inject.Provider<UserSettingsRemoteApi> userSettingsRemoteApiProvider;

    /**
     * Supplies the RetryPolicy that proxyProvide receives as retryApi.
     */
    private final javax.inject.Provider<RetryPolicy> apiProvider;

    private final javax.inject.Provider<SchedulerProvider> baseProvider;

    public UserSettingsFactory(
            javax.inject.Provider<UserSettingsRemoteApi> userSettingsRemoteApiProvider,
            javax.inject.Provider<RetryPolicy> apiProvider, javax.inject.Provider<SchedulerProvider> baseProvider) {
        this.userSettingsRemoteApiProvider = userSettingsRemoteApiProvider;
        this.apiProvider = apiProvider;
        this.baseProvider = baseProvider;
    }

    @Override
    public ExchangeApi get() {
        // A fresh get resolves all three providers again before delegating, so no result is cached
        // here.
        return proxyProvide(userSettingsRemoteApiProvider.get(), apiProvider.get(), baseProvider.get());
    }

    public static UserSettingsFactory create(
            javax.inject.Provider<UserSettingsRemoteApi> userSettingsRemoteApiProvider,
            javax.inject.Provider<RetryPolicy> apiProvider, javax.inject.Provider<SchedulerProvider> baseProvider) {
        return new UserSettingsFactory(userSettingsRemoteApiProvider, apiProvider, baseProvider);
    }

    /**
     * checkNotNull turns a null from the module method into a NullPointerException with the
     * message below, so this method never returns null.
     */
    public static ExchangeApi proxyProvide(UserSettingsRemoteApi remoteApi, RetryPolicy retryApi,
                                           SchedulerProvider baseProvider) {
        return Preconditions.checkNotNull(OtcModule.provideUserSettingsRepository(remoteApi, retryApi, baseProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
