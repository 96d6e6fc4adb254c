package io.totalcoin.feature.coin.impl.investment;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.data.CoinWalletApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.api.data.UserApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.OrderRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class InvestmentRepositoryImpl implements InvestmentRepository {

    private final UserApi localStore;
    private final CoinBrokerApi brokerApi;
    private final CoinWalletApi walletApi;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    private final io.reactivex.g.a_2<Wallet> walletSubject;
    private final io.reactivex.g.a_2<OrderLimit> orderLimitSubject;
    private final io.reactivex.g.a_2<Crypto> coinSubject;

    public InvestmentRepositoryImpl(CoinBrokerApi brokerApi, CoinWalletApi walletApi, CoinMarketApi marketApi,
                                    RetryPolicy networkApi, SchedulerProvider schedulers,
                                    UserApi localStore) {
        walletSubject = io.reactivex.g.a_2.n();
        orderLimitSubject = io.reactivex.g.a_2.n();
        coinSubject = io.reactivex.g.a_2.n();

        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.localStore = ObjectUtils.requireNonNull(localStore);
    }

    @Override
    public b_2 requestBitcoinWallet() {
        return localStore.getCode()
                .a(walletApi::getBitcoinWallet)
                .f(networkApi::retryAfterError)
                .d(DataResponse::getData)
                .b(walletSubject::b_)
                .c(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainBitcoinWallet", error))
                .b()
                .b(schedulers.io());
    }

    @Override
    public f_2<Wallet> observeBitcoinWallet() {
        return walletSubject.j();
    }

    @Override
    public b_2 createOrder(BigDecimal sum, int type, String accountGuid) {
        // Unlike the other calls, this one fetches no user code and publishes nothing to any
        // subject. Observers of the wallet or limit see no change after an order until those are
        // requested again.
        return brokerApi.getCreateOrder(new OrderRequest(sum, type, accountGuid))
                .f(networkApi::retryAfterError)
                .c(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.createOrder", error, sum, type, accountGuid))
                .b()
                .b(schedulers.io());
    }

    @Override
    public b_2 requestOrderLimit(String orderAsset) {
        // This runs when the method is called, before the request is even built. Observers
        // therefore get OrderLimit.EMPTY in place of the previous asset's limit, even if the
        // returned work is never subscribed or the request fails.
        orderLimitSubject.b_(OrderLimit.EMPTY);
        // The order limit is fetched by asset alone, without the user code.
        return brokerApi.getOrderLimit(orderAsset)
                .f(networkApi::retryAfterError)
                .b(orderLimitSubject::b_)
                .c(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainOrderLimit", error, orderAsset))
                .b()
                .b(schedulers.io());
    }

    @Override
    public f_2<OrderLimit> observeOrderLimit() {
        return orderLimitSubject.j();
    }

    @Override
    public b_2 requestCoin(String coinCode) {
        // This is the same load as CoinRepositoryImpl.requestCrypto, but with no check for an
        // already held value, so every call goes to the network.
        return localStore.getCode()
                .a(code -> marketApi.getCoin(coinCode, code))
                .d(DataResponse::getData)
                .f(networkApi::retryAfterError)
                .b(coinSubject::b_)
                .c(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainCoin", error, coinCode))
                .b(schedulers.io())
                .b();
    }

    @Override
    public f_2<Crypto> observeCoin() {
        return coinSubject.j();
    }
}
