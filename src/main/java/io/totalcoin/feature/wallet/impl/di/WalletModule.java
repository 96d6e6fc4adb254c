/*
 * Builds the wallet main presenter and the whole object graph under it for Dagger. Four Retrofit
 * API clients are made, one per base URL taken from UrlProducer, and all of them share the
 * injected OkHttpClient, one Gson converter and one RxJava2 call adapter. The user API feeds the
 * 2FA proposal repository, which the 2FA proposal manager wraps together with the preferences
 * store. The wallet, market and settings APIs feed the main repository. The presenter gets the
 * repository, the manager and the shared UserApi2, coin data source and schedulers.
 */
package io.totalcoin.feature.wallet.impl.di;

import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.data.WalletSettingsApi;
import io.totalcoin.feature.wallet.impl.data.WalletUserApi;
import io.totalcoin.feature.wallet.impl.data.twofa.TwoFaProposalRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.main.WalletContract;
import io.totalcoin.feature.wallet.impl.presentation.main.presenter.WalletMainPresenter;
import io.totalcoin.feature.wallet.impl.twofa.TwoFaProposalManagerImpl;
import io.totalcoin.feature.wallet.impl.walletmain.WalletMainRepositoryImpl;
import io.totalcoin.lib.core.base.di.qualifier.UserHttpClient;
import io.totalcoin.lib.core.base.di.scope.PerFeature;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class WalletModule {

    /**
     * PerFeature scope keeps one presenter, and with it one set of repositories and API clients,
     * per feature component.
     */
    @Provides
    @PerFeature
    static WalletContract.WalletView provideMainPresenter(UrlProducer urlProducer,
                                                          @UserHttpClient OkHttpClient httpClient,
                                                          Gson gson,
                                                          SchedulerProvider schedulers,
                                                          RetryPolicy retryPolicy,
                                                          UserApi2 settings,
                                                          CoinDataSource coinDataSource,
                                                          PreferencesStore preferencesStore) {

        // Both factories are created once and passed to every builder below, so all four clients
        // parse JSON with the same injected Gson and return RxJava2 types.
        GsonConverterFactory gsonConverter = GsonConverterFactory.create(gson);
        RxJava2CallAdapterFactory rxJavaCallAdapter = RxJava2CallAdapterFactory.create();

        // Retrofit rejects a base URL whose path does not end in "/", so each URL from UrlProducer
        // has to end that way or build() throws.
        WalletApi walletApi = new Retrofit.Builder()
                .baseUrl(urlProducer.getWalletUrl())
                .client(httpClient)
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxJavaCallAdapter)
                .build().create(WalletApi.class);

        // Only the base URL and the service interface change from one client to the next; the HTTP
        // client and factories are the same objects.
        WalletMarketApi walletMarketApi = new Retrofit.Builder()
                .baseUrl(urlProducer.getMarketUrl())
                .client(httpClient)
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxJavaCallAdapter)
                .build().create(WalletMarketApi.class);

        WalletSettingsApi walletSettingsApi = new Retrofit.Builder()
                .baseUrl(urlProducer.getWalletSettingsUrl())
                .client(httpClient)
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxJavaCallAdapter)
                .build().create(WalletSettingsApi.class);

        // The client on the auth user URL is used here only by the 2FA proposal repository.
        WalletUserApi walletUserApi = new Retrofit.Builder()
                .baseUrl(urlProducer.getAuthUserUrl())
                .client(httpClient)
                .addConverterFactory(gsonConverter)
                .addCallAdapterFactory(rxJavaCallAdapter)
                .build().create(WalletUserApi.class);

        // The repository does its calls through walletUserApi, with the shared retry policy and
        // schedulers.
        TwoFaProposalRepositoryImpl twoFaProposalRepository =
                new TwoFaProposalRepositoryImpl(walletUserApi, retryPolicy, schedulers);

        // The manager depends on the repository, so the repository has to be built first.
        TwoFaProposalManagerImpl twoFaProposalManager =
                new TwoFaProposalManagerImpl(preferencesStore, twoFaProposalRepository);


        // The parameter named settings is the UserApi2 instance, and the presenter receives that
        // same instance below.
        WalletMainRepositoryImpl walletMainRepository = new WalletMainRepositoryImpl(walletApi, walletMarketApi,
                walletSettingsApi, settings, retryPolicy, schedulers);


        // The presenter returned here is the one value handed out for the whole graph; none of the
        // objects above is returned on its own.
        return new WalletMainPresenter(settings, walletMainRepository, coinDataSource, schedulers, twoFaProposalManager);
    }
}
