package io.totalcoin.feature.portfolio.impl.repository;

import io.reactivex.f_2;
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
    io.reactivex.b_2 refresh(boolean refresh);

    /**
     * returns portfolio stream
     */
    f_2<Summary> observePortfolio();

    /**
     * @return portfolio currency stream
     */
    f_2<String> observeCurrency();

    /**
     * @return coin storage stream
     */
    f_2<Crypto> observeBalance();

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
