/*
 * Pairs a load call with an observe stream for each of three per-coin values: asset, crypto data
 * and order limit. clearCache resets what is held.
 */
package io.totalcoin.feature.coin.impl.crypto;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;

public interface CoinRepository {

    Completable requestAsset(String coinCode);

    Flowable<Asset> observeAsset();

    Completable requestCrypto(String coinCode);

    Flowable<Crypto> observeCrypto();

    Completable requestOrderLimit(String coinCode);

    Flowable<OrderLimit> observeOrderLimit();

    void clearCache();
}
