package io.totalcoin.feature.coins.datasource;

import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Crypto;

import java.util.Set;

/**
 * Live coin feed: subscribe() picks the codes, and connect() and disconnect() control delivery.
 * Implemented by coins.socket.CoinSocketDataSource. Also imported as market.data.sync.WalletSync,
 * whose observePrices(), watchCoins(Set), start() and stop() are observeCoins(), subscribe(Set),
 * connect() and disconnect().
 */
public interface CoinDataSource {

    Flowable<Crypto> observeCoins();

    void subscribe(Set<String> codes);

    void connect();

    void disconnect();

}
