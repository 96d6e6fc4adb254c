/*
 * Caches one asset, one crypto record and one order limit, each loaded only while nothing is held,
 * until clearCache resets them. Every request method checks its processor and returns at once if a
 * value is present. Otherwise it starts a load inside Observable.create, and that subscription
 * goes into the shared disposables. The result is written to the processor before the caller's
 * Completable completes. Observers read the processors through RxFilterBase's unwrapFlowable.
 * clearCache cancels all tracked loads and empties the three processors.
 */
package io.totalcoin.feature.coin.impl.crypto;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CoinRepositoryImpl extends RxFilterBase implements CoinRepository {

    /**
     * Each processor starts at Optional.empty(), so getValue() is never null and the presence
     * checks in the request methods work from the first call.
     */
    private final BehaviorProcessor<Optional<Asset>> assetSubject;
    private final BehaviorProcessor<Optional<Crypto>> cryptoSubject;
    private final BehaviorProcessor<Optional<OrderLimit>> orderLimitSubject;

    /**
     * Holds every load subscription and is the only handle that cancels them, since disposing a
     * request's Completable does not reach the inner subscription.
     */
    private final CompositeDisposable disposables;

    private final CoinBrokerApi brokerApi;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public CoinRepositoryImpl(CoinBrokerApi brokerApi, CoinMarketApi marketApi, UserApi2 settings, RetryPolicy networkApi, SchedulerProvider schedulers) {
        super(settings);

        this.assetSubject = BehaviorProcessor.createDefault(Optional.empty());
        this.cryptoSubject = BehaviorProcessor.createDefault(Optional.empty());
        this.orderLimitSubject = BehaviorProcessor.createDefault(Optional.empty());

        this.disposables = new CompositeDisposable();

        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public Completable requestAsset(String assetUid) {
        // Loads only while nothing is cached yet
        if (!assetSubject.getValue().isPresent()) {
            // The presence check above runs when requestAsset is called, not when the result is
            // subscribed. Two calls made before the first load lands therefore each start a load.
            return Observable.<Asset>create(emitter -> {
                // The inner subscription outlives the emitter's completion and stays in
                // disposables until clearCache. A further item from the quote-currency flow
                // therefore fetches the asset again and replaces the cached value.
                disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                        .flatMapSingle(code -> brokerApi.getAsset(assetUid, code))
                        .retryWhen(networkApi::retryAfterError)
                        .map(DataResponse::getData)
                        .subscribeOn(schedulers.io())
                        .subscribe(assetItem -> {
                            // The processor is updated before the emitter completes, so a caller
                            // that reads observeAsset after the Completable finishes already sees
                            // the new asset.
                            assetSubject.onNext(Optional.of(assetItem));
                            emitter.onNext(assetItem);
                            emitter.onComplete();
                        }, throwable -> {
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainAsset", throwable, assetUid);
                            emitter.onError(throwable);
                        }));
            })
                    .ignoreElements();
        }
        return Completable.complete();
    }

    @Override
    public Flowable<Asset> observeAsset() {
        return unwrapFlowable(assetSubject);
    }

    @Override
    public Completable requestCrypto(String coinCode) {
        // Same cache-or-load pattern as requestAsset, here fetching market data for coinCode in
        // the current quote currency.
        if (!cryptoSubject.getValue().isPresent()) {
            return Observable.<Crypto>create(emitter -> {
                disposables.add(filterFlowable(getSettings().getQuoteCurrencyFlow())
                        .flatMapSingle(code -> marketApi.getCoin(coinCode, code))
                        .retryWhen(networkApi::retryAfterError)
                        .map(DataResponse::getData)
                        .subscribeOn(schedulers.io())
                        .subscribe(coin -> {
                            cryptoSubject.onNext(Optional.of(coin));
                            emitter.onNext(coin);
                            emitter.onComplete();
                        }, throwable -> {
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainCrypto", throwable, coinCode);
                            emitter.onError(throwable);
                        }));
            })
                    .ignoreElements();
        }
        return Completable.complete();
    }

    @Override
    public Flowable<Crypto> observeCrypto() {
        return unwrapFlowable(cryptoSubject);
    }

    @Override
    public Completable requestOrderLimit(String orderAsset) {
        if (!orderLimitSubject.getValue().isPresent()) {
            return Observable.<OrderLimit>create(emitter -> {
                // This load needs no quote currency. getOrderLimit goes through filterSingle, and
                // its result is cached as returned, without a DataResponse unwrap.
                disposables.add(filterSingle(brokerApi.getOrderLimit(orderAsset))
                        .retryWhen(networkApi::retryAfterError)
                        .subscribeOn(schedulers.io())
                        .subscribe(orderLimit -> {
                            orderLimitSubject.onNext(Optional.of(orderLimit));
                            emitter.onNext(orderLimit);
                            emitter.onComplete();
                        }, throwable -> {
                            CompositeAnalytics.logException("CoinRepositoryImpl.obtainOrderLimit", throwable, orderAsset);
                            emitter.onError(throwable);
                        }));
            })
                    .ignoreElements();
        }
        return Completable.complete();
    }

    @Override
    public Flowable<OrderLimit> observeOrderLimit() {
        return unwrapFlowable(orderLimitSubject);
    }

    @Override
    public void clearCache() {
        // Subscriptions are cleared before the processors are reset, so cancelled loads do not
        // refill one afterwards. Using clear rather than dispose leaves the container accepting
        // the next request's subscription.
        disposables.clear();
        assetSubject.onNext(Optional.empty());
        cryptoSubject.onNext(Optional.empty());
        orderLimitSubject.onNext(Optional.empty());
    }
}
