/*
 * Dagger factory that yields a ConnectionApi by passing one instance from each of three providers
 * to OtcModule.provideSystemMessagesRepository. The providers are only stored at construction and
 * are not resolved until get is called.
 */
package io.totalcoin.feature.otc.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public final class SystemMessagesFactory implements Factory<ConnectionApi> {
    private final javax.inject.Provider<SystemMessagesApi> systemMessagesApiProvider;

    private final javax.inject.Provider<RetryPolicy> apiProvider;

    private final javax.inject.Provider<SchedulerProvider> baseProvider;

    public SystemMessagesFactory(
            javax.inject.Provider<SystemMessagesApi> systemMessagesApiProvider, javax.inject.Provider<RetryPolicy> apiProvider, javax.inject.Provider<SchedulerProvider> baseProvider) {
        this.systemMessagesApiProvider = systemMessagesApiProvider;
        this.apiProvider = apiProvider;
        this.baseProvider = baseProvider;
    }

    @Override
    public ConnectionApi get() {
        // Every call to get resolves all three providers again, so whether callers share one
        // ConnectionApi depends on those providers and on OtcModule, not on this class.
        return proxyProvide(systemMessagesApiProvider.get(), apiProvider.get(), baseProvider.get());
    }

    public static SystemMessagesFactory create(
            javax.inject.Provider<SystemMessagesApi> systemMessagesApiProvider, javax.inject.Provider<RetryPolicy> apiProvider, javax.inject.Provider<SchedulerProvider> baseProvider) {
        return new SystemMessagesFactory(systemMessagesApiProvider, apiProvider, baseProvider);
    }

    /**
     * Static, so code that already holds the three dependencies can build the result without
     * providers. checkNotNull throws a NullPointerException with the given message when the module
     * method returns null, so get never hands out null.
     */
    public static ConnectionApi proxyProvide(SystemMessagesApi systemMessagesApi, RetryPolicy api, SchedulerProvider base) {
        return Preconditions.checkNotNull(OtcModule.provideSystemMessagesRepository(systemMessagesApi, api, base),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
