package io.totalcoin.feature.exchange.impl.repository;

import io.reactivex.f_2;
import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;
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

/**
 * Loads coins and the portfolio for the currency from settings, caches the latest result of each,
 * and registers every load so dispose() can reach it.
 */
public class ExchangeRepositoryImpl extends RxFilterBase implements ExchangeRepository {


    private final ExchangeMarketApi marketApi;
    private final ExchangeBrokerApi brokerApi;
    private final CoinDataSource selectedCoinStore;
    private final RetryPolicy networkChecker;
    private final SchedulerProvider schedulers;

    private final io.reactivex.g.a_2<List<Crypto>> coinsSubject;
    private final io.reactivex.g.a_2<Summary> portfolioSubject;

    private final io.reactivex.b.a_2 disposables;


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

        this.coinsSubject = io.reactivex.g.a_2.n();
        this.portfolioSubject = io.reactivex.g.a_2.n();
        this.disposables = new io.reactivex.b.a_2();
    }

    // Completes at once when coins are already cached, unless a refresh is forced.
    @Override
    public io.reactivex.b_2 refreshCoins(boolean refresh) {
        return (coinsSubject.o() != null && !refresh)
                ? io.reactivex.b_2.a()
                : s.a((p<Object>) emitter -> obtainCoins(refresh, emitter)).b();
    }


    private void obtainCoins(boolean refresh, q emitter) {
        // The request uses the settings currency, filtered through the base class. Failures pass
        // through networkChecker's retry before they reach the error handler.
        io.reactivex.b.b_2 disposable = filterFlowable(getSettings().observeCurrency())
                .d(marketApi::getCoins)
                .f(networkChecker::retryAfterError)
                .e(DataList::getData)
                .b(schedulers.io())
                .a(list -> onCoinsObtained(emitter, list), throwable -> onObtainCoinsError(refresh, emitter, throwable));
        // Held by both the emitter and the shared container, so either the caller cancelling or
        // dispose() can end this load.
        emitter.a(disposable);

        disposables.a(disposable);
    }


    /**
     * The cache is written before the caller completes, so a following refreshCoins(false) finds a
     * value and returns at once.
     */
    private void onCoinsObtained(q emitter, List<Crypto> list) throws Exception {
        coinsSubject.b_(list);
        emitter.a_(list);
        emitter.q_();

        // The store gets the coin codes from the fresh list. The HashSet collapses duplicate
        // codes, so a list with BTC twice yields one entry.
        selectedCoinStore.subscribe(new HashSet<>(CollectionUtils.mapList(list, Crypto::getCode)));
    }


    /**
     * Logs the error with the refresh flag and forwards it to the caller. The cache is not
     * written, so it keeps its previous list, or stays empty on a first failed load.
     */
    private static void onObtainCoinsError(boolean refresh, q emitter, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("ExchangeRepositoryImpl.obtainCoins", throwable, refresh);
        emitter.a_(throwable);
    }


    @Override
    public f_2<List<Crypto>> getCoins() {
        return coinsSubject.j();
    }

    // Completes at once when the portfolio is already cached, unless a refresh is forced.
    @Override
    public io.reactivex.b_2 refreshPortfolio(boolean refresh) {

        return (portfolioSubject.o() != null && !refresh)
                ? io.reactivex.b_2.a()
                : s.a((p<Object>) emitter -> obtainPortfolio(refresh, emitter)).b();
    }

    /**
     * Same flow as obtainCoins, but the response is used as is, with no DataList unwrapping and no
     * update to the coin store.
     */
    private void obtainPortfolio(boolean refresh, q emitter) {

        io.reactivex.b.b_2 disposable = filterFlowable(getSettings().observeCurrency())
                .d(brokerApi::getPortfolio)
                .f(networkChecker::retryAfterError)
                .b(schedulers.io())
                .a(summary -> onPortfolioObtained(emitter, summary), throwable -> onObtainPortfolioError(refresh, emitter, throwable));
        emitter.a(disposable);

        disposables.a(disposable);
    }


    private void onPortfolioObtained(q emitter, Summary summary) throws Exception {
        portfolioSubject.b_(summary);
        emitter.a_(summary);
        emitter.q_();
    }


    private static void onObtainPortfolioError(boolean refresh, q emitter, Throwable throwable) throws Exception {
        CompositeAnalytics.logException("ExchangeRepositoryImpl.obtainPortfolio", throwable, refresh);
        emitter.a_(throwable);
    }


    @Override
    public f_2<Summary> getPortfolio() {
        return portfolioSubject.j();
    }


    @Override
    public f_2<String> getSelectedCurrency() {
        return getSettings().observeCurrency();
    }


    @Override
    public f_2<Crypto> getSelectedCoin() {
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
        disposables.c();
    }


}
