/*
 * Loads a coin and a wallet for a coin code and keeps each in its own BehaviorProcessor, from
 * which observers read them. requestCoin and requestWallet wrap a fetch in a Single whose emitter
 * is completed by the first loaded value. The fetch is a lasting subscription to the quote
 * currency flow, passed through the inherited filterFlowable, that reloads on each currency and
 * keeps pushing results into the processor. These subscriptions sit in one CompositeDisposable
 * until clear() disposes them. observeSessionId exposes the user API's quote currency flow.
 */
package io.totalcoin.feature.wallet.impl.domain.repository.innertransfer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class InnerTransferRepositoryImpl extends RxFilterBase implements InnerTransferRepository {

    private final WalletMarketApi marketApi;
    private final WalletApi walletApi;
    private final UserApi2 session;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;

    /**
     * Both processors start empty, so getValue() returns null until the first load; requestCoin
     * and requestWallet test for that null.
     */
    private final BehaviorProcessor<Crypto> coinSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Wallet> walletSubject = BehaviorProcessor.create();

    /**
     * Collects the fetch subscriptions of both loaders; they outlive the Single that started them
     * and stay here until clear().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public InnerTransferRepositoryImpl(WalletMarketApi marketApi,
                                       WalletApi walletApi,
                                       UserApi2 userApi,
                                       RetryPolicy networkApi,
                                       SchedulerProvider schedulerProvider) {
        super(userApi);
        this.marketApi = requireNonNull(marketApi);
        this.walletApi = requireNonNull(walletApi);
        // The same user API is also handed to RxFilterBase above; this field serves
        // observeSessionId.
        this.session = requireNonNull(userApi);
        this.networkApi = requireNonNull(networkApi);
        this.scheduler = requireNonNull(schedulerProvider);
    }

    @Override
    public Flowable<String> observeSessionId() {
        return session.getQuoteCurrencyFlow();
    }

    @Override
    public Completable requestCoin(String coinCode) {
        // The coin is loaded only once; later calls complete right away
        if (coinSubject.getValue() != null) {
            return Completable.complete();
        } else {
            // The cache is checked when requestCoin is called, not on subscription, so a
            // Completable obtained before the first load still fetches when subscribed later. Each
            // subscription starts its own fetchCoin.
            return Single.create((SingleOnSubscribe<Crypto>) emitter -> fetchCoin(coinCode, emitter))
                    .ignoreElement();
        }
    }

    /**
     * The first coin completes the emitter; later currencies still reload the coin and update
     * coinSubject, and later onSuccess calls are ignored by the finished Single. retryWhen follows
     * flatMapSingle, so a failure resubscribes the whole chain, currency flow included, and
     * reaches onCoinError only if retryAfterError passes it on.
     */
    private void fetchCoin(String coinCode, SingleEmitter<Crypto> emitter) {
        // The coin is fetched for each conversion currency that passes filterFlowable. The fetch is
        // retried via retryAfterError and unwrapped to its data on the io scheduler.
        disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(conversionCurrency -> loadCoin(coinCode, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .subscribeOn(scheduler.io())
                .subscribe(coin -> onCoinLoaded(emitter, coin),
                        error -> onCoinError(coinCode, emitter, error)));
    }

    /**
     * Issues the market API call for one conversion currency; flatMapSingle runs it once per
     * currency.
     */
    private Single<DataResponse<Crypto>> loadCoin(String coinCode, String conversionCurrency) throws Exception {
        return marketApi.getCoin(coinCode, conversionCurrency);
    }

    /**
     * Caching happens before completing the emitter, so code reacting to the Completable's
     * completion already finds the coin in coinSubject.
     */
    private void onCoinLoaded(SingleEmitter<Crypto> emitter, Crypto coin) throws Exception {
        coinSubject.onNext(coin);

        emitter.onSuccess(coin);
    }

    /**
     * Logs the failure with the coin code and fails the pending request; coinSubject keeps
     * whatever value it had.
     */
    private static void onCoinError(String coinCode, SingleEmitter<Crypto> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("InnerTransferRepositoryImpl.obtainCoin", error, coinCode);

        emitter.onError(error);
    }

    @Override
    public Flowable<Crypto> observeCoin() {
        // hide() keeps callers from casting back to the processor and pushing values; a new
        // subscriber first gets the cached coin if one is loaded.
        return coinSubject.hide();
    }

    @Override
    public Completable requestWallet(String coinCode) {
        // The wallet is loaded only once; later calls complete right away
        if (walletSubject.getValue() != null) {
            return Completable.complete();
        } else {
            // As with requestCoin, the cache is checked at call time, and each subscription starts
            // a new fetchWallet.
            return Single.create((SingleOnSubscribe<Wallet>) emitter -> fetchWallet(coinCode, emitter))
                    .ignoreElement();
        }
    }

    /**
     * Mirrors fetchCoin with the wallet API: the first wallet completes the emitter, later
     * currencies keep refreshing walletSubject, and the subscription stays in disposables.
     */
    private void fetchWallet(String coinCode, SingleEmitter<Wallet> emitter) {
        disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(conversionCurrency -> loadWallet(coinCode, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .map(dataResponse -> dataResponse.getData())
                .subscribeOn(scheduler.io())
                .subscribe(wallet -> onWalletLoaded(emitter, wallet),
                        error -> onWalletError(coinCode, emitter, error)));
    }

    private Single<DataResponse<Wallet>> loadWallet(String coinCode, String conversionCurrency) throws Exception {
        return walletApi.getWallet(coinCode, conversionCurrency);
    }

    /**
     * Caching precedes onSuccess, so observeWallet already holds the wallet when the Completable
     * completes.
     */
    private void onWalletLoaded(SingleEmitter<Wallet> emitter, Wallet wallet) throws Exception {
        walletSubject.onNext(wallet);

        emitter.onSuccess(wallet);
    }

    /**
     * Logs with the coin code, then fails the request; walletSubject is left as it was.
     */
    private static void onWalletError(String coinCode, SingleEmitter<Wallet> emitter, Throwable error) throws Exception {
        CompositeAnalytics.logException("InnerTransferRepositoryImpl.obtainWallet", error, coinCode);

        emitter.onError(error);
    }

    @Override
    public Flowable<Wallet> observeWallet() {
        return walletSubject.hide();
    }

    @Override
    public void clear() {
        // Disposes the coin and wallet fetches but keeps both cached values, so later requests
        // still complete without loading. clear() rather than dispose() leaves the container
        // usable for new fetches.
        disposables.clear();
    }
}
