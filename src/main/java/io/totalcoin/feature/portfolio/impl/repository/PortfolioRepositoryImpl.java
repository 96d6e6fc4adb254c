/*
 * Keeps the latest portfolio in a BehaviorProcessor and fetches it from the broker API on demand.
 * refresh skips the network when a portfolio is cached and the refresh is not forced. Otherwise it
 * wraps a fetch that reads quote currencies from settings, calls the API for each one with
 * retries, stores the result, completes the caller and subscribes the coin storage to the
 * portfolio's coin codes. Currency values, coin updates and the storage connection are passed
 * straight through.
 */
package io.totalcoin.feature.portfolio.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.portfolio.impl.data.PortfolioBrokerApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.HashSet;

/**
 * Portfolio feature data repository.
 */
public class PortfolioRepositoryImpl extends RxFilterBase
        implements PortfolioRepository {

    //
    // Fields
    // ------

    private final PortfolioBrokerApi api;
    private final CoinDataSource storage;
    private final RetryPolicy connectivity;
    private final SchedulerProvider schedulers;

    /**
     * Replays the last portfolio to each new subscriber, and observePortfolio exposes it through
     * hide, so callers cannot push values.
     */
    private final BehaviorProcessor<Summary> portfolioSubject
            = BehaviorProcessor.create();

    /**
     * Holds running fetch subscriptions; dispose clears it, and a fetch leaves it when its Single
     * is cancelled.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    //
    // Lifecycle
    // ---------

    public PortfolioRepositoryImpl(PortfolioBrokerApi api,
                                   CoinDataSource storage,
                                   RetryPolicy connectivity,
                                   UserApi2 userApi,
                                   SchedulerProvider schedulers) {
        super(userApi);
        this.api = ObjectUtils.requireNonNull(api);
        this.storage = ObjectUtils.requireNonNull(storage);
        this.connectivity = ObjectUtils.requireNonNull(connectivity);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    //
    // PortfolioRepository
    // -------------------

    @Override
    public Completable refresh(boolean refresh) {
        // check if portfolio already downloaded
        if (portfolioSubject.getValue() != null && !refresh) {
            // already obtained portfolio
            return Completable.complete();
        }
        // Each subscription to the returned Completable starts its own fetch; only success or
        // failure is reported, while the portfolio itself goes to portfolioSubject.
        return Single
                .create((SingleOnSubscribe<Summary>) emitter -> fetchPortfolio(refresh, emitter))
                .ignoreElement();
    }

    @Override
    public Flowable<Summary> observePortfolio() {
        return portfolioSubject.hide();
    }

    @Override
    public Flowable<String> observeCurrency() {
        return getSettings()
                .getQuoteCurrencyFlow();
    }

    @Override
    public Flowable<Crypto> observeBalance() {
        return storage.observeCoins();
    }

    @Override
    public void startObserving() {
        storage.connect();
    }

    @Override
    public void stopObserving() {
        storage.disconnect();
    }

    @Override
    public void dispose() {
        disposables.clear();
    }

    //
    // Implementation
    // --------------

    private void fetchPortfolio(boolean refresh, SingleEmitter<Summary> emitter) {
        // Each quote currency value that passes filterFlowable triggers one API call; errors go to
        // the retry policy before reaching onPortfolioError, and the work runs on the io
        // scheduler.
        Disposable disposable = filterFlowable(getSettings().getQuoteCurrencyFlow())
                .flatMapSingle(api::getPortfolio)
                .retryWhen(connectivity::retryAfterError)
                .subscribeOn(schedulers.io())
                .subscribe(portfolio -> onPortfolioLoaded(emitter, portfolio),
                        error -> onPortfolioError(refresh, emitter, error)
                );
        // Added before setCancellable, so dispose can also end a fetch whose caller is still
        // waiting.
        disposables.add(disposable);
        // Cancelling the Single removes the subscription from the set, and
        // CompositeDisposable.remove also disposes it.
        emitter.setCancellable(() -> disposables.remove(disposable));
    }

    private void onPortfolioLoaded(SingleEmitter<Summary> emitter, Summary portfolio)
            throws Exception {
        // The portfolio is pushed to observers before the caller's Completable completes.
        portfolioSubject.onNext(portfolio);
        emitter.onSuccess(portfolio);
        // Codes are collected into a set, so duplicates collapse, e.g. items BTC, ETH, ETH
        // subscribe BTC and ETH once each.
        storage.subscribe(new HashSet<>(
                CollectionUtils.mapList(portfolio.getItems(), Asset::getCoinCode)
        ));
    }

    private static void onPortfolioError(boolean refresh,
                                         SingleEmitter<Summary> emitter,
                                         Throwable error)
            throws Exception {
        // The refresh flag is logged with the error before the error is passed on to the caller.
        CompositeAnalytics.logException(
                "PortfolioRepositoryImpl.obtainPortfolio", error, refresh);
        emitter.onError(error);
    }
}
