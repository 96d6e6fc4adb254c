/*
 * Fetches the coin list and the portfolio for the user's quote currency and caches the latest of
 * each in a BehaviorProcessor that screens observe through getCoins and getPortfolio. A refresh
 * returns a Completable. On subscription it listens to the filtered quote-currency flow, calls the
 * API for each currency, retries through the RetryPolicy, stores the first result and completes,
 * which ends the listening. In-flight fetches sit in a shared CompositeDisposable that dispose
 * clears. Selected-coin calls are passed to the CoinDataSource, which also receives the codes of
 * each fetched coin list.
 */
package io.totalcoin.feature.exchange.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.exchange.impl.data.ExchangeBrokerApi;
import io.totalcoin.feature.exchange.impl.data.ExchangeMarketApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.HashSet;
import java.util.List;

public class ExchangeRepositoryImpl extends RxFilterBase implements ExchangeRepository {


    private final ExchangeMarketApi marketApi;
    private final ExchangeBrokerApi brokerApi;
    private final CoinDataSource selectedCoinStore;
    private final RetryPolicy networkChecker;
    private final SchedulerProvider schedulers;

    /**
     * Holds the last fetched list; a null getValue() means nothing has been fetched yet, and
     * refreshCoins uses that to decide whether to hit the network.
     */
    private final BehaviorProcessor<List<Crypto>> coinsSubject;
    private final BehaviorProcessor<Summary> portfolioSubject;

    /**
     * Holds in-flight fetch subscriptions. Each one is removed, and so disposed, when its refresh
     * completes, fails or is cancelled, and dispose clears any that remain.
     */
    private final CompositeDisposable disposables;


    public ExchangeRepositoryImpl(
            ExchangeMarketApi marketApi,
            ExchangeBrokerApi brokerApi,
            CoinDataSource selectedCoinStore,
            RetryPolicy networkChecker,
            UserApi2 userApi,
            SchedulerProvider schedulers) {
        super(userApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);

        this.selectedCoinStore = ObjectUtils.requireNonNull(selectedCoinStore);

        this.networkChecker = ObjectUtils.requireNonNull(networkChecker);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);

        this.coinsSubject = BehaviorProcessor.create();
        this.portfolioSubject = BehaviorProcessor.create();
        this.disposables = new CompositeDisposable();
    }

    // Completes at once when coins are already cached, unless a refresh is forced.
    @Override
    public Completable refreshCoins(boolean refresh) {
        // Observable.create defers all work until subscription, and ignoreElements drops the
        // emitted list, so callers see only completion or an error. Example: with a list already
        // cached, refreshCoins(false) completes at once while refreshCoins(true) fetches again.
        return (coinsSubject.getValue() != null && !refresh)
                ? Completable.complete()
                : Observable.create((ObservableOnSubscribe<Object>) emitter -> obtainCoins(refresh, emitter)).ignoreElements();
    }


    private void obtainCoins(boolean refresh, ObservableEmitter<Object> emitter) {
        // Each quote currency let through by filterFlowable triggers one coins request. An error
        // first goes to networkChecker.retryAfterError, which decides whether the chain
        // resubscribes, and the work runs on the io scheduler.
        Disposable disposable = filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(marketApi::getCoins)
                .retryWhen(networkChecker::retryAfterError)
                .map(DataList::getData)
                .subscribeOn(schedulers.io())
                .subscribe(list -> onCoinsObtained(emitter, list), throwable -> onObtainCoinsError(refresh, emitter, throwable));
        disposables.add(disposable);
        // This removal runs when the Completable is cancelled or the emitter completes or fails,
        // and CompositeDisposable.remove disposes the subscription, so the currency flow is
        // followed only until the first result.
        emitter.setCancellable(() -> disposables.remove(disposable));
    }


    private void onCoinsObtained(ObservableEmitter<Object> emitter, List<Crypto> list) throws Exception {
        // The cache is updated before the emitter completes, so getCoins subscribers already hold
        // the new list when the refresh finishes.
        coinsSubject.onNext(list);
        emitter.onNext(list);
        emitter.onComplete();

        // Hands the store the set of fetched coin codes; the HashSet drops repeats, so codes BTC,
        // ETH, BTC become {BTC, ETH}.
        selectedCoinStore.subscribe(new HashSet<>(CollectionUtils.mapList(list, Crypto::getCode)));
    }


    private static void onObtainCoinsError(boolean refresh, ObservableEmitter<Object> emitter, Throwable throwable) throws Exception {
        // Only errors that retryWhen lets through reach here; they are logged with the refresh
        // flag and then fail the refresh Completable.
        CompositeAnalytics.logException("ExchangeRepositoryImpl.obtainCoins", throwable, refresh);
        emitter.onError(throwable);
    }


    @Override
    public Flowable<List<Crypto>> getCoins() {
        // hide() stops callers from pushing into the processor. A new subscriber gets the cached
        // list at once, or waits for the first fetch.
        return coinsSubject.hide();
    }

    // Completes at once when the portfolio is already cached, unless a refresh is forced.
    @Override
    public Completable refreshPortfolio(boolean refresh) {

        return (portfolioSubject.getValue() != null && !refresh)
                ? Completable.complete()
                : Observable.create((ObservableOnSubscribe<Object>) emitter -> obtainPortfolio(refresh, emitter)).ignoreElements();
    }

    /**
     * Follows the same flow as obtainCoins but calls the broker API, and needs no unwrapping
     * because the response is already a Summary.
     */
    private void obtainPortfolio(boolean refresh, ObservableEmitter<Object> emitter) {

        Disposable disposable = filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(brokerApi::getPortfolio)
                .retryWhen(networkChecker::retryAfterError)
                .subscribeOn(schedulers.io())
                .subscribe(summary -> onPortfolioObtained(emitter, summary), throwable -> onObtainPortfolioError(refresh, emitter, throwable));
        disposables.add(disposable);
        emitter.setCancellable(() -> disposables.remove(disposable));
    }


    private void onPortfolioObtained(ObservableEmitter<Object> emitter, Summary summary) throws Exception {
        // As with coins, the cache is updated before the refresh completes.
        portfolioSubject.onNext(summary);
        emitter.onNext(summary);
        emitter.onComplete();
    }


    private static void onObtainPortfolioError(boolean refresh, ObservableEmitter<Object> emitter, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("ExchangeRepositoryImpl.obtainPortfolio", throwable, refresh);
        emitter.onError(throwable);
    }


    @Override
    public Flowable<Summary> getPortfolio() {
        return portfolioSubject.hide();
    }


    @Override
    public Flowable<String> getSelectedCurrency() {
        // Returned straight from the settings, without the filterFlowable step that the fetches
        // apply.
        return getSettings().getQuoteCurrencyFlow();
    }


    @Override
    public Flowable<Crypto> getSelectedCoin() {
        // The selected-coin stream and both clear methods only delegate to the CoinDataSource.
        return selectedCoinStore.observeCoins();
    }

    @Override
    public void clearSelectedCoin() {
        selectedCoinStore.connect();
    }

    @Override
    public void clearSelection() {
        selectedCoinStore.disconnect();
    }


    @Override
    public void dispose() {
        // clear() disposes every in-flight fetch but leaves the composite usable for later
        // refreshes. The cached list and summary stay in their processors.
        disposables.clear();
    }


}
