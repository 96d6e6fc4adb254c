/*
 * Declares the selling operations: placing a sell order for an amount of a coin, loading that
 * coin's order limit and observing it as a stream, and fetching one Crypto by code.
 */
package io.totalcoin.feature.wallet.impl.fastexchange;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;

import java.math.BigDecimal;

public interface FastExchangeRepository {

  Completable createSellOrder(BigDecimal amount, String coinCode);

  Completable obtainOrderLimit(String coinCode);

  Flowable<OrderLimit> observeOrderLimit();

  Single<Crypto> obtainCoin(String coinCode);
}
