package io.totalcoin.feature.portfolio.impl.repository;

import io.reactivex.d.f;
import io.reactivex.f_2;
import io.reactivex.p;
import io.reactivex.q;
import io.reactivex.s;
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
     * Holds the last loaded portfolio. refresh(false) checks it to skip the network call.
     */
    private final io.reactivex.g.a_2<Summary> portfolioSubject
            = io.reactivex.g.a_2.n();

    /**
     * Tracks fetch subscriptions so dispose() can stop requests that are still running.
     */
    private final io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();

    //
    // Lifecycle
    // ---------

    public PortfolioRepositoryImpl(PortfolioBrokerApi api,
                                   CoinDataSource storage,
                                   RetryPolicy connectivity,
                                   UserApi2 userApi,
                                   SchedulerProvider schedulers) {
        super(userApi);
        // Collaborators are checked here, so a missing one fails at construction rather than on
        // the first load.
        this.api = ObjectUtils.requireNonNull(api);
        this.storage = ObjectUtils.requireNonNull(storage);
        this.connectivity = ObjectUtils.requireNonNull(connectivity);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    //
    // PortfolioRepository
    // -------------------

    @Override
    public io.reactivex.b_2 refresh(boolean refresh) {
        // check if portfolio already downloaded
        if (portfolioSubject.o() != null && !refresh) {
            // already obtained portfolio
            return io.reactivex.b_2.a();
        }
        // A forced refresh always refetches, even when a portfolio is already held.
        return s
                .a((p<Summary>) emitter -> fetchPortfolio(refresh, emitter))
                .b();
    }

    @Override
    public f_2<Summary> observePortfolio() {
        return portfolioSubject.j();
    }

    @Override
    public f_2<String> observeCurrency() {
        return getSettings()
                .observeCurrency();
    }

    @Override
    public f_2<Crypto> observeBalance() {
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
        disposables.c();
    }

    //
    // Implementation
    // --------------

    private void fetchPortfolio(boolean refresh, q<Summary> emitter) {
        // The request takes the settings currency after filterFlowable, passes through the retry
        // policy and runs on the io scheduler.
        io.reactivex.b.b_2 disposable = filterFlowable(getSettings().observeCurrency())
                .d(api::getPortfolio)
                .f(connectivity::retryAfterError)
                .b(schedulers.io())
                .a((f<Summary>) portfolio -> onPortfolioLoaded(emitter, portfolio),
                        error -> onPortfolioError(refresh, emitter, error)
                );
        // Registered with both the emitter and the repository, so either the subscriber or
        // dispose() can stop the request.
        emitter.a(disposable);
        disposables.a(disposable);
    }

    private void onPortfolioLoaded(q<Summary> emitter, Summary portfolio)
            throws Exception {
        // The held portfolio is updated before the one-shot caller completes, so observers never
        // lag behind refresh().
        portfolioSubject.b_(portfolio);
        emitter.a_(portfolio);
        emitter.q_();
        // Balance updates are requested only for coins in this portfolio. The set drops
        // duplicates, e.g. two BTC items yield one code.
        storage.subscribe(new HashSet<>(
                CollectionUtils.mapList(portfolio.getItems(), Asset::getCoinCode)
        ));
    }

    /**
     * The refresh flag is logged with the error so forced and unforced failures can be told apart.
     */
    private static void onPortfolioError(boolean refresh,
                                         q<Summary> emitter,
                                         Throwable error)
            throws Exception {
        CompositeAnalytics.logException(
                "PortfolioRepositoryImpl.obtainPortfolio", error, refresh);
        emitter.a_(error);
    }
}
