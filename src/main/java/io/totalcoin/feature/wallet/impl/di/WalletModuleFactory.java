package io.totalcoin.feature.wallet.impl.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Factory around WalletModule.provideMainPresenter. Every get() builds a new presenter with new
 * API clients, so any reuse has to happen outside this class.
 */
public final class WalletModuleFactory implements Factory<WalletContract.WalletView> {

    /**
     * Field names do not follow the provided types. Constructor, create() and
     * proxyProvideMainPresenter all take the providers in provideMainPresenter's parameter order,
     * and that order has to stay in step with it.
     */
    private final Provider<UrlProducer> networkApiProvider;

    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<SchedulerProvider> coreProvider;

    private final Provider<RetryPolicy> walletNetworkApiProvider;

    private final Provider<UserApi2> routerProvider;

    private final Provider<CoinDataSource> navigatorProvider;

    private final Provider<PreferencesStore> schedulersProvider;

    public WalletModuleFactory(Provider<UrlProducer> networkApiProvider,
                               Provider<OkHttpClient> httpClientProvider,
                               Provider<Gson> gsonProvider,
                               Provider<SchedulerProvider> coreProvider,
                               Provider<RetryPolicy> walletNetworkApiProvider,
                               Provider<UserApi2> routerProvider,
                               Provider<CoinDataSource> navigatorProvider,
                               Provider<PreferencesStore> schedulersProvider) {

        this.networkApiProvider = networkApiProvider;
        this.httpClientProvider = httpClientProvider;
        this.gsonProvider = gsonProvider;
        this.coreProvider = coreProvider;
        this.walletNetworkApiProvider = walletNetworkApiProvider;
        this.routerProvider = routerProvider;
        this.navigatorProvider = navigatorProvider;
        this.schedulersProvider = schedulersProvider;
    }

    @Override
    public WalletContract.WalletView get() {
        return createMainPresenter();
    }

    /**
     * Pulls a value from every provider, in parameter order, on each call.
     */
    public WalletContract.WalletView createMainPresenter() {
        return proxyProvideMainPresenter(
                networkApiProvider.get(),
                httpClientProvider.get(),
                gsonProvider.get(),
                coreProvider.get(),
                walletNetworkApiProvider.get(),
                routerProvider.get(),
                navigatorProvider.get(),
                schedulersProvider.get());
    }

    /**
     * Static entry point with the same argument order as the constructor.
     */
    public static WalletModuleFactory create(Provider<UrlProducer> networkApiProvider,
                                             Provider<OkHttpClient> httpClientProvider,
                                             Provider<Gson> gsonProvider,
                                             Provider<SchedulerProvider> coreProvider,
                                             Provider<RetryPolicy> walletNetworkApiProvider,
                                             Provider<UserApi2> routerProvider,
                                             Provider<CoinDataSource> navigatorProvider,
                                             Provider<PreferencesStore> schedulersProvider) {

        return new WalletModuleFactory(networkApiProvider,
                httpClientProvider,
                gsonProvider,
                coreProvider,
                walletNetworkApiProvider,
                routerProvider,
                navigatorProvider,
                schedulersProvider);
    }

    /**
     * Builds the presenter without a factory instance, with the same null check.
     */
    public static WalletContract.WalletView proxyProvideMainPresenter(UrlProducer urlProducer,
                                                                      OkHttpClient httpClient,
                                                                      Gson gson,
                                                                      SchedulerProvider core,
                                                                      RetryPolicy walletNetworkApi,
                                                                      UserApi2 router,
                                                                      CoinDataSource navigator,
                                                                      PreferencesStore schedulers) {

        // A null from the module method fails here with a NullPointerException carrying this
        // message instead of entering the graph.
        return Preconditions.checkNotNull(
                WalletModule.provideMainPresenter(
                        urlProducer,
                        httpClient,
                        gson,
                        core,
                        walletNetworkApi,
                        router,
                        navigator,
                        schedulers),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
