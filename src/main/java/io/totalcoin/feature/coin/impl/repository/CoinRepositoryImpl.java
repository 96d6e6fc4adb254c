/*
 * Loads technical-analysis signals for a coin and publishes them to observers. loadCryptoSignals
 * reads the stored quote currency, fetches signals from CoinMarketApi with retries, and pushes
 * each result into a shared BehaviorProcessor. observeSignals exposes that processor read-only, so
 * observers see the latest load and every later one.
 */
package io.totalcoin.feature.coin.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.support.Currencies;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CoinRepositoryImpl implements CoinRepository {

    /**
     * Holds only the latest signals: a new subscriber gets that value at once, or nothing before
     * the first successful load.
     */
    private final BehaviorProcessor<TechAnalysis> signalsSubject = BehaviorProcessor.create();
    private final CoinMarketApi api;
    private final UserApi2 currencyStore;
    private final RetryPolicy networkApi;
    private final SchedulerProvider scheduler;

    public CoinRepositoryImpl(CoinMarketApi api, UserApi2 currencyStore, RetryPolicy networkApi, SchedulerProvider scheduler) {
        this.api = ObjectUtils.requireNonNull(api);
        this.currencyStore = ObjectUtils.requireNonNull(currencyStore);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
    }


    /**
     * Cold, so nothing runs until subscribed, and the chain runs on the io scheduler. On failure,
     * retryWhen resubscribes the whole chain, so the currency is read again too. If the policy
     * gives up, the error ends the Completable and the processor keeps its previous value.
     */
    @Override
    public Completable loadCryptoSignals(String coinCode, String timeFrame) {
        // The third API argument is the stored currency; timeFrame is passed on unchanged.
        return currencyStore.getQuoteCurrency()
                .flatMap(conversionCurrency -> this.fetchSignals(coinCode, timeFrame, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(signalsSubject::onNext)
                .ignoreElement()
                .subscribeOn(scheduler.io());
    }

    /**
     * Matching ignores case, so "abc" and "ABC" hit the same stableCoins entry. coinCode must be
     * non-null.
     */
    private SingleSource<TechAnalysis> fetchSignals(String coinCode, String timeFrame, String conversionCurrency) throws Exception {
        // Coins listed in stableCoins are always requested against BTC
        return api.getCryptoSignals(coinCode, timeFrame, Currencies.stableCoins.contains(coinCode.toUpperCase()) ? "BTC" : conversionCurrency);
    }

    @Override
    public Flowable<TechAnalysis> observeSignals() {
        // hide() stops callers from casting back to the processor and emitting into it.
        return signalsSubject.hide();
    }

    @Override
    public Flowable<String> observeCurrency() {
        return currencyStore.getQuoteCurrencyFlow();
    }
}
