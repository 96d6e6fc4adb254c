/*
 * Backs offer creation and editing with four BehaviorProcessors that serve as shared state. Fetch,
 * load, create and update methods run a settings or network call, push the result into a
 * processor, and return only a Completable; the observe methods expose those processors read-only.
 * Callers subscribe to an observe stream and trigger the matching call, and because processors
 * replay their latest value, subscribing afterwards also works. Network calls go through the retry
 * policy, log the final error to analytics, and subscribe on the io scheduler.
 */
package io.totalcoin.feature.otc.impl.offer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcMarketApi;
import io.totalcoin.feature.otc.impl.data.OtcV3Api;
import io.totalcoin.feature.otc.impl.data.OtcWalletApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.ActivationRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.CreateAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.UpdateAdvertisementRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.math.BigDecimal;
import java.util.List;

public class OfferRepositoryImpl extends RxFilterBase implements OfferRepository {

    private final OtcV3Api otcV3Api;
    private final OtcWalletApi walletApi;
    private final OtcMarketApi marketApi;
    private final UserApi2 settings;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    /**
     * Each processor keeps only its latest value and replays it to new subscribers. Nothing in
     * this class clears them, so values persist for the life of the repository.
     */
    private final BehaviorProcessor<String> offerIdSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Crypto> coinSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Wallet> advertisementSubject = BehaviorProcessor.create();
    /**
     * Receives the result of every successful create and update call; changeAdvertisementStatus
     * and deleteAdvertisement do not feed it.
     */
    private final BehaviorProcessor<OtcBankPaymentSystem> statusSubject = BehaviorProcessor.create();

    public OfferRepositoryImpl(OtcV3Api otcV3Api,
                               OtcWalletApi walletApi,
                               OtcMarketApi marketApi,
                               UserApi2 settings,
                               RetryPolicy networkApi,
                               SchedulerProvider schedulers) {
        super(settings);
        this.otcV3Api = ObjectUtils.requireNonNull(otcV3Api);
        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        // settings is passed to RxFilterBase and also kept here, because fetchOfferId reads
        // preference currencies from it.
        this.settings = ObjectUtils.requireNonNull(settings);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable fetchOfferId(String currencyCode) {
        // Reads only the first emission of the preference currencies, so later settings changes do
        // not re-run this. If no currency matches, the Maybe completes empty, nothing is pushed,
        // and the Completable still completes normally. Example: for currencyCode usd and a list
        // whose first entry with code USD is named n1, n1 is emitted to observeOfferId.
        return settings.getCurrenciesFlow()
                .firstElement()
                .map(list -> filterOffers(currencyCode, list))
                .filter(OfferRepositoryImpl::hasOffers)
                .map(OfferRepositoryImpl::extractOfferId)
                .doOnSuccess(offerIdSubject::onNext)
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    /**
     * The list is raw and its elements are treated as PreferenceCurrency when the predicate runs.
     * An element of another type therefore fails with ClassCastException inside the chain and
     * errors the Completable.
     */
    private static List filterOffers(String currencyCode, List list) throws Exception {
        return CollectionUtils.filter(list, (Predicate<PreferenceCurrency>) pref -> matchesOfferName(currencyCode, pref));
    }

    private static boolean matchesOfferName(String currencyCode, PreferenceCurrency preferenceCurrency) {
        // The comparison ignores case. A null currencyCode matches nothing, while a currency whose
        // own code is null throws NullPointerException.
        return preferenceCurrency.getCode().equalsIgnoreCase(currencyCode);
    }

    private static boolean hasOffers(List list) throws Exception {
        return !list.isEmpty();
    }

    private static String extractOfferId(List list) throws Exception {
        // Takes the name, not the code, of the first match, so when several entries match, list
        // order decides.
        return ((PreferenceCurrency) list.get(0)).getName();
    }

    @Override
    public Flowable<String> observeOfferId() {
        // hide keeps callers from casting the stream back to the processor and pushing values into
        // it.
        return offerIdSubject.hide();
    }

    @Override
    public Completable getCoin(String coinCode, String fiatCode) {
        // RxJava's map rejects a null from getData with a NullPointerException. That null then
        // reaches doOnError as a failure instead of reaching coinSubject.
        return marketApi.getCoin(coinCode, fiatCode)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(coinSubject::onNext)
                .doOnError(e -> logGetCoinError(coinCode, fiatCode, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logGetCoinError(String coinCode, String fiatCode, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.obtainCoin", e, coinCode, fiatCode);
    }

    @Override
    public Flowable<Crypto> observeCoin() {
        return coinSubject.hide();
    }

    @Override
    public Completable createFixedAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits) {
        // The request is built eagerly, outside the Rx chain, so the same object is both sent and
        // logged on failure. The fixed variant places price in the third argument and null in the
        // second, and maxLimit comes before minLimit.
        CreateAdvertisementRequest request = new CreateAdvertisementRequest(ObjectUtils.requireNonNull(cryptoCode), null, price, maxLimit, minLimit, paymentSystemId, fiatCode, userCondition, autoLimits);
        return otcV3Api.createAdvertisement(request)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(statusSubject::onNext)
                .doOnError(e -> logCreateFixedError(request, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logCreateFixedError(CreateAdvertisementRequest request, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.createFixedAdvertisement", e, request);
    }

    @Override
    public Completable createFloatingAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits) {
        // Mirrors the fixed case: price goes in the second argument and null in the third. The
        // constructor's argument order alone distinguishes the two pricing modes.
        CreateAdvertisementRequest request = new CreateAdvertisementRequest(ObjectUtils.requireNonNull(cryptoCode), price, null, maxLimit, minLimit, paymentSystemId, fiatCode, userCondition, autoLimits);
        return otcV3Api.createAdvertisement(request)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(statusSubject::onNext)
                .doOnError(e -> logCreateFloatingError(request, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logCreateFloatingError(CreateAdvertisementRequest request, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.createFloatingAdvertisement", e, request);
    }

    @Override
    public Completable updateFixedAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits) {
        // Argument order is autoLimits, two price slots, publicId, maxLimit, minLimit, walletCode.
        // The fixed variant fills the second price slot and leaves the first null.
        UpdateAdvertisementRequest request = new UpdateAdvertisementRequest(autoLimits, null, price, publicId, maxLimit, minLimit, walletCode);
        return otcV3Api.updateAdvertisement(request)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(statusSubject::onNext)
                .doOnError(e -> logUpdateFixedError(request, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logUpdateFixedError(UpdateAdvertisementRequest request, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.updateFixedAdvertisement", e, request);
    }

    @Override
    public Completable updateFloatingAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits) {
        // The floating variant fills the first price slot and leaves the second null.
        UpdateAdvertisementRequest request = new UpdateAdvertisementRequest(autoLimits, price, null, publicId, maxLimit, minLimit, walletCode);
        return otcV3Api.updateAdvertisement(request)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(statusSubject::onNext)
                .doOnError(e -> logUpdateFloatingError(request, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void logUpdateFloatingError(UpdateAdvertisementRequest request, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.updateFloatingAdvertisement", e, request);
    }

    @Override
    public Flowable<OtcBankPaymentSystem> observeAdvertisementStatus() {
        return statusSubject.hide();
    }

    @Override
    public Single<OtcBankPaymentSystem> changeAdvertisementStatus(String publicId, boolean active) {
        // The resulting status goes straight to the caller and is not pushed to statusSubject, so
        // observeAdvertisementStatus does not see it.
        return otcV3Api.changeAdvertisementStatus(new ActivationRequest(publicId, active))
                .retryWhen(networkApi::retryAfterError)
                .doOnError(e -> logChangeStatusError(publicId, active, e))
                .subscribeOn(schedulers.io());
    }

    private static void logChangeStatusError(String publicId, boolean active, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.changeAdvertisementStatus", e, publicId, active);
    }

    @Override
    public Completable deleteAdvertisement(String publicId) {
        // Placing subscribeOn before doOnError still makes the whole chain subscribe on the io
        // scheduler. Because doOnError follows retryWhen, it logs only the error left once retries
        // stop.
        return otcV3Api.deleteAdvertisement(new DeleteAdvertisementRequest(publicId))
                .retryWhen(networkApi::retryAfterError)
                .subscribeOn(schedulers.io())
                .doOnError(e -> logDeleteAdvertisementError(publicId, e))
                .ignoreElement();
    }

    private static void logDeleteAdvertisementError(String publicId, Throwable e) throws Exception {
        CompositeAnalytics.logException("CreateOfferRepositoryImpl.deleteAdvertisement", e, publicId);
    }

}
