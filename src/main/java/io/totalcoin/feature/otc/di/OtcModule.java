/*
 * Declares how each OTC-feature service is built from platform, network and core dependencies.
 * Every method is static and singleton-scoped, and each one creates a concrete repository or
 * socket behind an interface. The generated component calls them through memoized factories, once
 * per binding per component. The UserApi2 from provideAppInfoRepository also feeds
 * provideOtcRepository and provideCoinDataSource. provideUserRepository depends on the ExchangeApi
 * from provideUserSettingsRepository, so those two bindings are linked.
 */
package io.totalcoin.feature.otc.di;

import android.content.Context;

import com.google.gson.Gson;

import io.totalcoin.stub.stomp.StompSockets;
import io.totalcoin.stub.stomp.StompSocket;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.socket.CoinSocketDataSource;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.remote.OtcRemoteApi;
import io.totalcoin.feature.network.api.remote.OtcStageRemoteApi;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.feature.network.api.remote.UserRemoteApi;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.feature.otc.repository.CurrencySettingsRepository;
import io.totalcoin.feature.otc.repository.RemoteOtcRepository;
import io.totalcoin.feature.otc.repository.RemoteSettingsRepository;
import io.totalcoin.feature.otc.repository.RemoteUserRepository;
import io.totalcoin.feature.otc.repository.SystemMessagesRepositoryImpl;
import io.totalcoin.feature.otc.repository.UserSubjectRepository;
import io.totalcoin.lib.core.base.analytics.impl.appsflyer.AppsFlyerIdProvider;
import io.totalcoin.lib.core.base.analytics.impl.google.GoogleAdvertisingIdProvider;
import io.totalcoin.lib.core.base.analytics.api.InstanceIdProvider;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationContext;
import io.totalcoin.lib.core.base.di.qualifier.ApplicationVersionCode;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import javax.inject.Singleton;

@Module
public abstract class OtcModule {


    @Provides
    @Singleton
    static UserApi2 provideAppInfoRepository(@ApplicationVersionCode int versionCode,
                                             PreferencesStore store,
                                             ApplicationUpdateConfig updateConfig,
                                             SchedulerProvider scheduler) {
        return new CurrencySettingsRepository(versionCode, store, updateConfig, scheduler);
    }

    @Provides
    @Singleton
    static ConnectionApi provideSystemMessagesRepository(SystemMessagesApi systemMessagesApi,
                                                         RetryPolicy retryPolicy,
                                                         SchedulerProvider scheduler) {

        return new SystemMessagesRepositoryImpl(systemMessagesApi, retryPolicy, scheduler);
    }

    @Provides
    @Singleton
    static TwoFactorApi provideUserRepository(@ApplicationContext Context context,
                                              UserRemoteApi userRemoteApi,
                                              RetryPolicy retryPolicy,
                                              SessionStore logger,
                                              InstanceIdProvider analytics,
                                              ExchangeApi userSettings,
                                              SchedulerProvider scheduler) {
        AppsFlyerIdProvider appsFlyerIdProvider = new AppsFlyerIdProvider(context);
        GoogleAdvertisingIdProvider googleIdprovider = new GoogleAdvertisingIdProvider(context);
        return new RemoteUserRepository(userRemoteApi, retryPolicy, logger, analytics, appsFlyerIdProvider, googleIdprovider, userSettings, scheduler);
    }

    /**
     * The UserApi2 argument is the singleton CurrencySettingsRepository from
     * provideAppInfoRepository. The repository receives both the regular and the stage OTC APIs,
     * together with the shared retry policy and scheduler.
     */
    @Provides
    @Singleton
    static CoinApi provideOtcRepository(OtcRemoteApi otcRemoteApi,
                                        OtcStageRemoteApi otcStageRemoteApi,
                                        UserApi2 settings,
                                        RetryPolicy retryPolicy,
                                        SchedulerProvider scheduler) {
        return new RemoteOtcRepository(otcRemoteApi, otcStageRemoteApi, settings, retryPolicy, scheduler);
    }

    /**
     * This ExchangeApi instance is also injected into provideUserRepository, so the user and
     * settings repositories work with the same object.
     */
    @Provides
    @Singleton
    static ExchangeApi provideUserSettingsRepository(UserSettingsRemoteApi userSettingsRemoteApi,
                                                     RetryPolicy retryPolicy,
                                                     SchedulerProvider scheduler) {
        return new RemoteSettingsRepository(userSettingsRemoteApi, retryPolicy, scheduler);
    }

    @Provides
    @Singleton
    static SettingsApi provideFallbackRepository() {
        return new UserSubjectRepository();
    }

    /**
     * The market socket URL is read from UrlProducer once, when the singleton socket is first
     * requested; OKHTTP selects the transport that StompSockets.over uses.
     */
    @Provides
    @Singleton
    static StompSocket provideStompSocket(UrlProducer url) {
        return StompSockets.over(StompSockets.Transport.OKHTTP, url.getMarketSocketUrl());
    }

    /**
     * Passes the quote-currency flow, not the UserApi2 itself, to CoinSocketDataSource, together
     * with the singleton socket and the Gson that NetworkComponent provides.
     */
    @Provides
    @Singleton
    static CoinDataSource provideCoinDataSource(StompSocket client,
                                                   Gson gson, UserApi2 settings,
                                                   SchedulerProvider scheduler) {
        // getQuoteCurrencyFlow() is called once, at creation of this singleton data source.
        return new CoinSocketDataSource(client, gson, settings.getQuoteCurrencyFlow(), scheduler);
    }

}
