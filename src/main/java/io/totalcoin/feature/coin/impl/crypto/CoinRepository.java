package io.totalcoin.feature.coin.impl.crypto;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;

/**
 * Each request method loads at most once until clearCache is called. After that, the observe
 * streams carry the held value.
 */
public interface CoinRepository {

    b_2 requestAsset(String coinCode);

    f_2<Asset> observeAsset();

    b_2 requestCrypto(String coinCode);

    f_2<Crypto> observeCrypto();

    b_2 requestOrderLimit(String coinCode);

    f_2<OrderLimit> observeOrderLimit();

    /**
     * This empties all three held values, so the next request of each kind loads again.
     */
    void clearCache();
}
