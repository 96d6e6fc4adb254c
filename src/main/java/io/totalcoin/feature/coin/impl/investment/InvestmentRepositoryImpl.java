/*
 * Loads the bitcoin wallet, order limit and coin data used when placing an investment, and submits
 * the order itself. Each request method builds a lazy chain on the io scheduler that pushes its
 * result into a matching processor. Each observe method hands that processor out read-only.
 * createOrder alone publishes nothing and only reports success or failure through its Completable.
 */
package io.totalcoin.feature.coin.impl.investment;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.data.CoinBrokerApi;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.data.CoinWalletApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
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

    private final UserApi2 localStore;
    private final CoinBrokerApi brokerApi;
    private final CoinWalletApi walletApi;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    /**
     * Created without a default, so observeBitcoinWallet and observeCoin emit nothing before their
     * first successful load. Later subscribers get the latest value.
     */
    private final BehaviorProcessor<Wallet> walletSubject;
    private final BehaviorProcessor<OrderLimit> orderLimitSubject;
    private final BehaviorProcessor<Crypto> coinSubject;

    public InvestmentRepositoryImpl(CoinBrokerApi brokerApi, CoinWalletApi walletApi, CoinMarketApi marketApi,
                                    RetryPolicy networkApi, SchedulerProvider schedulers,
                                    UserApi2 localStore) {
        walletSubject = BehaviorProcessor.create();
        orderLimitSubject = BehaviorProcessor.create();
        coinSubject = BehaviorProcessor.create();

        this.brokerApi = ObjectUtils.requireNonNull(brokerApi);
        this.walletApi = ObjectUtils.requireNonNull(walletApi);
        this.marketApi = ObjectUtils.requireNonNull(marketApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.localStore = ObjectUtils.requireNonNull(localStore);
    }

    @Override
    public Completable requestBitcoinWallet() {
        // The wallet is fetched for the stored quote currency and unwrapped from its DataResponse.
        // An error reaches doOnError only after retryAfterError stops retrying, and the wallet
        // already held stays published.
        return localStore.getQuoteCurrency()
                .flatMap(walletApi::getBitcoinWallet)
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnSuccess(walletSubject::onNext)
                .doOnError(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainBitcoinWallet", error))
                .ignoreElement()
                .subscribeOn(schedulers.io());
    }

    @Override
    public Flowable<Wallet> observeBitcoinWallet() {
        return walletSubject.hide();
    }

    @Override
    public Completable createOrder(BigDecimal sum, int type, String accountGuid) {
        // sum, type and accountGuid go into one OrderRequest and are also logged on failure. The
        // server reply is discarded by ignoreElement, so callers learn only whether the call
        // succeeded.
        return brokerApi.getCreateOrder(new OrderRequest(sum, type, accountGuid))
                .retryWhen(networkApi::retryAfterError)
                .doOnError(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.createOrder", error, sum, type, accountGuid))
                .ignoreElement()
                .subscribeOn(schedulers.io());
    }

    @Override
    public Completable requestOrderLimit(String orderAsset) {
        // OrderLimit.EMPTY is pushed when the method is called, before the Completable is even
        // subscribed, so observers drop the previous limit at once. If the load then fails, EMPTY
        // stays published.
        orderLimitSubject.onNext(OrderLimit.EMPTY);
        return brokerApi.getOrderLimit(orderAsset)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(orderLimitSubject::onNext)
                .doOnError(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainOrderLimit", error, orderAsset))
                .ignoreElement()
                .subscribeOn(schedulers.io());
    }

    @Override
    public Flowable<OrderLimit> observeOrderLimit() {
        // Observers subscribing after requestOrderLimit was called receive at once whichever of
        // EMPTY or the loaded limit was pushed last.
        return orderLimitSubject.hide();
    }

    @Override
    public Completable requestCoin(String coinCode) {
        // Coin data is priced in the stored quote currency. A successful load replaces the coin
        // held in coinSubject for every observer.
        return localStore.getQuoteCurrency()
                .flatMap(code -> marketApi.getCoin(coinCode, code))
                .map(DataResponse::getData)
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(coinSubject::onNext)
                .doOnError(error -> CompositeAnalytics.logException("InvestmentRepositoryImpl.obtainCoin", error, coinCode))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Flowable<Crypto> observeCoin() {
        return coinSubject.hide();
    }
}
