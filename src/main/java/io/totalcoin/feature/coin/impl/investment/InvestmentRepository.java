/*
 * Loads and streams the data an investment order needs: a bitcoin wallet, an order limit and coin
 * data, each requested by one call and read from a matching observe stream. createOrder submits an
 * order by amount, type and account guid.
 */
package io.totalcoin.feature.coin.impl.investment;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.math.BigDecimal;

public interface InvestmentRepository {

    Completable requestBitcoinWallet();

    Completable requestOrderLimit(String orderType);

    Completable createOrder(BigDecimal amount, int orderType, String accountGuid);

    Completable requestCoin(String coinCode);

    Flowable<Wallet> observeBitcoinWallet();

    Flowable<OrderLimit> observeOrderLimit();

    Flowable<Crypto> observeCoin();
}
