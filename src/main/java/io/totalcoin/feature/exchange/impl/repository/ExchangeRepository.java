/*
 * Contract for the exchange data: the refresh methods fetch coins or the portfolio and signal
 * completion, the matching get methods stream cached values, and the selection calls manage the
 * chosen coin.
 */
package io.totalcoin.feature.exchange.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;

import java.util.List;

public interface ExchangeRepository {

    Completable refreshCoins(boolean refresh);

    Flowable<List<Crypto>> getCoins();

    Completable refreshPortfolio(boolean refresh);

    Flowable<Summary> getPortfolio();

    Flowable<String> getSelectedCurrency();

    Flowable<Crypto> getSelectedCoin();

    void clearSelectedCoin();

    void clearSelection();

    void dispose();
}
