package io.totalcoin.feature.exchange.impl.repository;

import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Summary;

import java.util.List;

public interface ExchangeRepository {

    /**
     * In the implementation, passing true reloads even when a value is already cached, and false
     * reuses that value.
     */
    io.reactivex.b_2 refreshCoins(boolean refresh);

    f_2<List<Crypto>> getCoins();

    io.reactivex.b_2 refreshPortfolio(boolean refresh);

    f_2<Summary> getPortfolio();

    f_2<String> getSelectedCurrency();

    f_2<Crypto> getSelectedCoin();

    void clearSelectedCoin();

    void clearSelection();

    void dispose();
}
