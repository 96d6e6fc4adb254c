/*
 * Dagger-style factory that turns eight injected providers into a wallet main presenter. It holds
 * one provider per parameter of WalletModule.provideMainPresenter. Each get() pulls a fresh value
 * from every provider and forwards the values to the module method through
 * proxyProvideMainPresenter, which rejects a null result. The factory keeps no instance, so a
 * single presenter per scope has to come from whatever wraps it.
 */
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

public final class WalletModuleFactory implements Factory<WalletContract.WalletView> {

    /**
     * Constructor, create() and
     * proxyProvideMainPresenter all take the providers in provideMainPresenter's parameter order,
     * and that order has to stay in step with it.
     */
    private final Provider<UrlProducer> urlProducerProvider;

    /**
     * Supplies the client that provideMainPresenter expects under the UserHttpClient qualifier;
     * the qualifier has to be applied where this provider is bound, because it is not checked
     * here.
     */
    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<SchedulerProvider> schedulersProvider;

    private final Provider<RetryPolicy> retryPolicyProvider;

    /**
     * Named after the module parameter settings, although it provides the UserApi2 that the
     * presenter and main repository share.
     */
    private final Provider<UserApi2> settingsProvider;

    private final Provider<CoinDataSource> coinDataSourceProvider;

    private final Provider<PreferencesStore> preferencesStoreProvider;

    public WalletModuleFactory(Provider<UrlProducer> urlProducerProvider,
                               Provider<OkHttpClient> httpClientProvider,
                               Provider<Gson> gsonProvider,
                               Provider<SchedulerProvider> schedulersProvider,
                               Provider<RetryPolicy> retryPolicyProvider,
                               Provider<UserApi2> settingsProvider,
                               Provider<CoinDataSource> coinDataSourceProvider,
                               Provider<PreferencesStore> preferencesStoreProvider) {

        // Only references are stored, with no null checks; a null provider fails later, on the
        // first get().
        this.urlProducerProvider = urlProducerProvider;
        this.httpClientProvider = httpClientProvider;
        this.gsonProvider = gsonProvider;
        this.schedulersProvider = schedulersProvider;
        this.retryPolicyProvider = retryPolicyProvider;
        this.settingsProvider = settingsProvider;
        this.coinDataSourceProvider = coinDataSourceProvider;
        this.preferencesStoreProvider = preferencesStoreProvider;
    }

    /**
     * Each call builds a new presenter with new Retrofit clients and repositories.
     */
    @Override
    public WalletContract.WalletView get() {
        return createMainPresenter();
    }

    /**
     * The providers are read in parameter order. A provider that caches its value hands the same
     * object to every presenter, and any other provider hands out a new one.
     */
    public WalletContract.WalletView createMainPresenter() {
        return proxyProvideMainPresenter(
                urlProducerProvider.get(),
                httpClientProvider.get(),
                gsonProvider.get(),
                schedulersProvider.get(),
                retryPolicyProvider.get(),
                settingsProvider.get(),
                coinDataSourceProvider.get(),
                preferencesStoreProvider.get());
    }

    /**
     * Static entry point with the same argument order as the constructor. It adds nothing else.
     */
    public static WalletModuleFactory create(Provider<UrlProducer> urlProducerProvider,
                                             Provider<OkHttpClient> httpClientProvider,
                                             Provider<Gson> gsonProvider,
                                             Provider<SchedulerProvider> schedulersProvider,
                                             Provider<RetryPolicy> retryPolicyProvider,
                                             Provider<UserApi2> settingsProvider,
                                             Provider<CoinDataSource> coinDataSourceProvider,
                                             Provider<PreferencesStore> preferencesStoreProvider) {

        return new WalletModuleFactory(urlProducerProvider,
                httpClientProvider,
                gsonProvider,
                schedulersProvider,
                retryPolicyProvider,
                settingsProvider,
                coinDataSourceProvider,
                preferencesStoreProvider);
    }

    /**
     * Calls the module method directly, so code can build a presenter from plain values without
     * any Provider.
     */
    public static WalletContract.WalletView proxyProvideMainPresenter(UrlProducer urlProducer,
                                                                      OkHttpClient httpClient,
                                                                      Gson gson,
                                                                      SchedulerProvider schedulers,
                                                                      RetryPolicy retryPolicy,
                                                                      UserApi2 settings,
                                                                      CoinDataSource coinDataSource,
                                                                      PreferencesStore preferencesStore) {

        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null, so callers never get a null presenter.
        return Preconditions.checkNotNull(
                WalletModule.provideMainPresenter(
                        urlProducer,
                        httpClient,
                        gson,
                        schedulers,
                        retryPolicy,
                        settings,
                        coinDataSource,
                        preferencesStore),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
