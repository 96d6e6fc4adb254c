package io.totalcoin.feature.portfolio.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;

/**
 * Portfolio data repository.
 */
public interface PortfolioRepository {

    /**
     * updates underlying portfolio
     *
     * @param refresh flag whether refresh should be forced.
     */
    Completable refresh(boolean refresh);

    /**
     * returns portfolio stream
     */
    Flowable<Summary> observePortfolio();

    /**
     * @return portfolio currency stream
     */
    Flowable<String> observeCurrency();

    /**
     * @return coin storage stream
     */
    Flowable<Crypto> observeBalance();

    /**
     * Starts observing balance.
     */
    void startObserving();

    /**
     * Stops balance observations.
     */
    void stopObserving();

    /**
     * disposes running portfolio requests
     */
    void dispose();
}
