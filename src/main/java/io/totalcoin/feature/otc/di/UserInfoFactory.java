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

/**
 * Supplies the TwoFactorApi built by OtcModule.provideUserRepository from seven providers. Each
 * get() reads every provider again and calls the module method again, so nothing is cached here.
 */
public final class UserInfoFactory implements Factory<TwoFactorApi> {
    private final javax.inject.Provider<Context> contextProvider;

    private final javax.inject.Provider<UserRemoteApi> userRemoteApiProvider;

    /**
     * Despite its name, this provider supplies the RetryPolicy.
     */
    private final javax.inject.Provider<RetryPolicy> apiProvider;

    private final javax.inject.Provider<SessionStore> storageProvider;

    private final javax.inject.Provider<InstanceIdProvider> analyticsProvider;

    /**
     * Despite its name, this provider supplies an ExchangeApi, the same type that
     * UserSettingsFactory produces.
     */
    private final javax.inject.Provider<ExchangeApi> settingsProvider;

    private final javax.inject.Provider<SchedulerProvider> baseProvider;

    public UserInfoFactory(
            javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UserRemoteApi> userRemoteApiProvider, javax.inject.Provider<RetryPolicy> apiProvider,
            javax.inject.Provider<SessionStore> storageProvider, javax.inject.Provider<InstanceIdProvider> analyticsProvider,
            javax.inject.Provider<ExchangeApi> settingsProvider, javax.inject.Provider<SchedulerProvider> baseProvider) {
        this.contextProvider = contextProvider;
        this.userRemoteApiProvider = userRemoteApiProvider;
        this.apiProvider = apiProvider;
        this.storageProvider = storageProvider;
        this.analyticsProvider = analyticsProvider;
        this.settingsProvider = settingsProvider;
        this.baseProvider = baseProvider;
    }

    @Override
    public TwoFactorApi get() {
        // Every provider is read on each call, including the Context, so this factory holds no
        // values of its own.
        return proxyProvide(contextProvider.get(), userRemoteApiProvider.get(), apiProvider.get(), storageProvider.get(),
                analyticsProvider.get(), settingsProvider.get(), baseProvider.get());
    }

    public static UserInfoFactory create(
            javax.inject.Provider<Context> contextProvider, javax.inject.Provider<UserRemoteApi> userRemoteApiProvider,
            javax.inject.Provider<RetryPolicy> apiProvider, javax.inject.Provider<SessionStore> storageProvider,
            javax.inject.Provider<InstanceIdProvider> analyticsProvider, javax.inject.Provider<ExchangeApi> settingsProvider,
            javax.inject.Provider<SchedulerProvider> baseProvider) {
        return new UserInfoFactory(contextProvider, userRemoteApiProvider, apiProvider, storageProvider,
                analyticsProvider, settingsProvider, baseProvider);
    }

    public static TwoFactorApi proxyProvide(Context context, UserRemoteApi userRemoteApi, RetryPolicy api,
                                            SessionStore storage, InstanceIdProvider analytics, ExchangeApi settings,
                                            SchedulerProvider base) {
        // A null from provideUserRepository throws here with the message below, so callers never
        // receive a null TwoFactorApi.
        return Preconditions.checkNotNull(OtcModule.provideUserRepository(context, userRemoteApi, api, storage, analytics, settings, base),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
