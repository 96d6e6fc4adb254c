/*
 * Places sell orders and loads order limits through the broker API, and fetches a coin through the
 * market API. Each call is retried through RetryPolicy, logged on a final error and subscribed on
 * the I/O scheduler. createSellOrder and obtainCoin hand their results straight back.
 * obtainOrderLimit instead pushes the limit into a BehaviorProcessor that observeOrderLimit
 * exposes, so callers listen there and subscribe to obtainOrderLimit to trigger the load.
 */
package io.totalcoin.feature.wallet.impl.fastexchange;

import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletBrokerApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.OrderRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.math.BigDecimal;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class FastExchangeRepositoryImpl
    implements FastExchangeRepository {

  private final WalletBrokerApi brokerApi;
  private final WalletMarketApi marketApi;
  private final RetryPolicy networkApi;
  private final SchedulerProvider schedulers;
  private final UserApi2 coinStore;
  /**
   * Replays the latest limit to each new subscriber; it is created without a value, so observers
   * wait for the first obtainOrderLimit call.
   */
  private final BehaviorProcessor<OrderLimit> limitSubject = BehaviorProcessor.create();

  public FastExchangeRepositoryImpl(
    WalletBrokerApi brokerApi,
    WalletMarketApi marketApi,
    RetryPolicy networkApi,
    SchedulerProvider schedulers,
    UserApi2 coinStore) {
    this.brokerApi = requireNonNull(brokerApi);
    this.marketApi = requireNonNull(marketApi);
    this.networkApi = requireNonNull(networkApi);
    this.schedulers = requireNonNull(schedulers);
    this.coinStore = requireNonNull(coinStore);
  }

  @Override public Completable createSellOrder(BigDecimal amount, String coinCode) {
    // The second request argument is a fixed 3; doOnError placed after retryWhen sees only an
    // error the retry policy has given up on.
    return brokerApi.createOrder(new OrderRequest(amount, 3, coinCode))
      .retryWhen(networkApi::retryAfterError)
      .doOnError(
          e -> logCreateSellOrderError(amount, coinCode, e))
      .subscribeOn(schedulers.io());
  }

  private static void logCreateSellOrderError(BigDecimal amount, String coinCode, Throwable e) throws Exception {
    logException("FastExchangeRepositoryImpl.createSellOrder", e, amount, coinCode);
  }

  @Override
  public Completable obtainOrderLimit(String coinCode) {
    // This runs at call time, not on subscription, so observers switch from the previous limit to
    // EMPTY even if the returned Completable is never subscribed.
    limitSubject.onNext(OrderLimit.EMPTY);
    // On success the limit reaches observers from the I/O thread and ignoreElement drops it from
    // the result; after a final error observers keep EMPTY.
    return brokerApi.getOrderLimit(coinCode)
      .retryWhen(networkApi::retryAfterError)
      .doOnSuccess(limitSubject::onNext)
        .doOnError(e -> logOrderLimitError(coinCode, e))
        .ignoreElement()
        .subscribeOn(schedulers.io());
  }

  private static void logOrderLimitError(String coinCode, Throwable e) throws Exception {
    logException("FastExchangeRepositoryImpl.obtainOrderLimit", e, coinCode);
  }

  @Override public Flowable<OrderLimit> observeOrderLimit() {
    return limitSubject.hide();
  }

  @Override public Single<Crypto> obtainCoin(String coinCode) {
    // The quote currency becomes the fiat code of the coin request; because retryWhen sits after
    // flatMap, a retry reads the quote currency again as well.
    return coinStore.getQuoteCurrency()
        .flatMap(fiatCode -> requestCoin(coinCode, fiatCode))
        .map(DataResponse::getData)
        .retryWhen(networkApi::retryAfterError)
        .doOnError(e -> logObtainCoinError(coinCode, e))
        .subscribeOn(schedulers.io());
  }

  private SingleSource<DataResponse<Crypto>> requestCoin(String coinCode, String fiatCode) throws Exception {
    return marketApi.getCoin(coinCode, fiatCode);
  }

  private static void logObtainCoinError(String coinCode, Throwable e) throws Exception {
    logException("FastExchangeRepositoryImpl.obtainCoin", e, coinCode);
  }
}
