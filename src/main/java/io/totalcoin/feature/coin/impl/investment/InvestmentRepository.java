package io.totalcoin.feature.coin.impl.investment;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.math.BigDecimal;

/**
 * Each request method has an observe stream for its result, except createOrder, which has none.
 * The order type is a String for the limit lookup and an int for order creation.
 */
public interface InvestmentRepository {

    b_2 requestBitcoinWallet();

    b_2 requestOrderLimit(String orderType);

    b_2 createOrder(BigDecimal amount, int orderType, String accountGuid);

    b_2 requestCoin(String coinCode);

    f_2<Wallet> observeBitcoinWallet();

    f_2<OrderLimit> observeOrderLimit();

    f_2<Crypto> observeCoin();
}
