package io.totalcoin.feature.otc.impl.offers;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.data.pojo.otc.UpdateAdvertisementRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.math.BigDecimal;
import java.util.List;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Keeps one BehaviorProcessor per data set: sell offers, buy offers, user limits and wallet. Load and obtain
 * methods write into it with onNext, and get methods return its hide() view.
 */
public class OffersRepositoryImpl implements OffersRepository {

    private final OtcV3Api otcV3Api;
    private final OtcWalletApi walletApi;
    private final UserApi2 settings;
    private final RetryPolicy responseMapper;
    private final SchedulerProvider schedulers;
    /**
     * These fields are written only by the network chains below. A getValue() result of null is what
     * counts as "nothing cached".
     */
    private final BehaviorProcessor<List<OtcOffer>> sellOffers = BehaviorProcessor.create();
    private final BehaviorProcessor<List<OtcOffer>> buyOffers = BehaviorProcessor.create();
    private final BehaviorProcessor<OtcUserLimits> userLimits = BehaviorProcessor.create();
    private final BehaviorProcessor<Wallet> cryptoWallet = BehaviorProcessor.create();

    public OffersRepositoryImpl(OtcV3Api otcV3Api, OtcWalletApi walletApi, UserApi2 settings,
                                RetryPolicy responseMapper, SchedulerProvider schedulers) {
        this.otcV3Api = requireNonNull(otcV3Api);
        this.walletApi = requireNonNull(walletApi);
        this.settings = requireNonNull(settings);
        this.responseMapper = requireNonNull(responseMapper);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Completable loadSellOffers(String coin, long from, long to, boolean online, boolean forceReload) {
        // The type strings "SELL" and "BUY" each have their own processor, so a sell load never
        // overwrites the buy list.
        return fetchOffers(requireNonNull(coin), "SELL", from, to, online, forceReload, sellOffers);
    }

    @Override
    public Completable loadBuyOffers(String coin, long from, long to, boolean online, boolean forceReload) {
        return fetchOffers(requireNonNull(coin), "BUY", from, to, online, forceReload, buyOffers);
    }

    @Override
    public Flowable<List<OtcOffer>> getSellOffers() {
        return sellOffers.hide();
    }

    @Override
    public Flowable<List<OtcOffer>> getBuyOffers() {
        return buyOffers.hide();
    }

    @Override
    public Completable obtainCryptoWallet(String coin, boolean forceRefresh) {
        // A cached wallet is reused unless a refresh is forced
        if (!(cryptoWallet.getValue() == null) && !forceRefresh) {
            return Completable.complete();
        }

        // The fiat currency is fetched first because the wallet request needs it as
        // conversionCurrency. The result is unwrapped from DataResponse before being stored, so
        // cryptoWallet holds a Wallet, not the envelope.
        return settings.getBaseCurrency()
                .flatMap(fiat -> fetchWallet(coin, fiat))
                .map(DataResponse::getData)
                .doOnSuccess(cryptoWallet::onNext)
                .doOnError(error -> logObtainCryptoWalletError(forceRefresh, error))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    /**
     * Only here, inside the chain and after getBaseCurrency, is coin passed through
     * requireNonNull. It is not checked when obtainCryptoWallet is called.
     */
    private Single<DataResponse<Wallet>> fetchWallet(String coin, String fiatCurrency) throws Exception {
        return walletApi.getWallet(requireNonNull(coin), fiatCurrency);
    }

    private static void logObtainCryptoWalletError(boolean forceRefresh, Throwable error) throws Exception {
        logException("OtcOffersRepositoryImpl.obtainCryptoWallet", error, forceRefresh);
    }

    @Override
    public Flowable<Wallet> getCryptoWallet() {
        return cryptoWallet.hide();
    }

    @Override
    public Single<OtcBankPaymentSystem> getAdvertisement(String advertisementId) {
        // Advertisements are not kept in a field. Every call builds a fresh request.
        return otcV3Api.getAdvertisement(advertisementId)
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logGetAdvertisementError(advertisementId, error))
                .subscribeOn(schedulers.io());
    }

    private static void logGetAdvertisementError(String advertisementId, Throwable error) throws Exception {
        logException("OtcOffersRepositoryImpl.getAdvertisement", error, advertisementId);
    }

    @Override
    public Single<OtcBankPaymentSystem> updateAdvertisement(boolean autoLimit, BigDecimal feePercent, BigDecimal fixedPrice,
                                                          String advertisementId, int limitMax, int limitMin, String terms) {
        // Arguments go to the request by position.
        UpdateAdvertisementRequest request = new UpdateAdvertisementRequest(
                autoLimit, feePercent, fixedPrice, advertisementId, limitMax, limitMin, terms);

        // The whole request is captured so that a failure logs the body that was sent.
        return otcV3Api.updateAdvertisement(request)
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logUpdateAdvertisementError(request, error))
                .subscribeOn(schedulers.io());
    }

    private static void logUpdateAdvertisementError(UpdateAdvertisementRequest request, Throwable error) throws Exception {
        logException("OtcOffersRepositoryImpl.updateAdvertisement", error, request);
    }

    /**
     * A request is sent when subject.getValue() is null or forceReload is true. forceReload itself
     * is never sent to the API. For example, the first call with false loads, a second call with false
     * returns without a request, and any call with true reloads.
     */
    private Completable fetchOffers(String coin, String type, long from, long to, boolean online, boolean forceReload,
                                    BehaviorProcessor<List<OtcOffer>> subject) {
        // Offers are requested only when nothing is cached yet or a refresh is forced
        if (subject.getValue() == null || forceReload) {
            return otcV3Api.getOffers(requireNonNull(coin), requireNonNull(type), from, to, online)
                    .retryWhen(responseMapper::retryAfterError)
                    .doOnSuccess(subject::onNext)
                    .doOnError(error -> logObtainOffersError(type, from, forceReload, error))
                    .subscribeOn(schedulers.io())
                    .ignoreElement();
        } else {
            return Completable.complete();
        }
    }

    /**
     * The upper bound to is not logged.
     */
    private static void logObtainOffersError(String type, long from, boolean forceReload, Throwable error) throws Exception {
        logException("OtcOffersRepositoryImpl.obtainOffers", error, type, from, forceReload);
    }

    @Override
    public Completable obtainUserLimits(boolean force) {
        // This uses the same rule as the wallet. With a stored value and force false, no request
        // is made, so stale limits stay until a forced call.
        if (!(userLimits.getValue() == null) && !force) {
            return Completable.complete();
        }

        return otcV3Api.getUserLimits()
                .retryWhen(responseMapper::retryAfterError)
                .doOnSuccess(userLimits::onNext)
                .doOnError(error -> logObtainUserLimitsError(force, error))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logObtainUserLimitsError(boolean force, Throwable error) throws Exception {
        logException("OtcOffersRepositoryImpl.obtainUserLimits", error, force);
    }

    @Override
    public Flowable<OtcUserLimits> getUserLimits() {
        return userLimits.hide();
    }

}
