/*
 * Loads wallets, wallet currencies, wallet settings and broker cryptos, and caches each in its own
 * BehaviorProcessor. Each obtain method fetches with RetryPolicy retries on the I/O scheduler,
 * logs final errors and publishes into its processor, and the matching observe method exposes that
 * processor. The first three sit in an Optional holder, so obtain skips the request while a value
 * is cached. clearWallets and clearWalletsSettings empty their holders to force the next load.
 */
package io.totalcoin.feature.wallet.impl.walletmain;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.SingleSource;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletMarketApi;
import io.totalcoin.feature.wallet.impl.data.WalletSettingsApi;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.feature.wallet.impl.models.WalletSettingsWrapper;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;

import java.util.Collections;
import java.util.List;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class WalletMainRepositoryImpl
    extends RxFilterBase
    implements WalletMainRepository {

  private final WalletApi walletApi;
  private final WalletMarketApi marketApi;
  private final WalletSettingsApi settingsApi;
  private final RetryPolicy networkApi;
  private final SchedulerProvider schedulers;
  /**
   * Starts empty; clearWallets returns it to empty, which makes the next obtainWallets call fetch.
   */
  private final BehaviorProcessor<Optional<List<Wallet>>> walletsSubject = BehaviorProcessor.createDefault(Optional.empty());
  private final BehaviorProcessor<Optional<WalletSettings>> settingsSubject = BehaviorProcessor.createDefault(Optional.empty());
  /**
   * Nothing in this class empties it again, so after the first success only disableCache true
   * refetches currencies.
   */
  private final BehaviorProcessor<Optional<List<WalletCurrency>>> walletsCurrenciesSubject = BehaviorProcessor.createDefault(Optional.empty());
  /**
   * Has no default and no Optional wrapper: observers get nothing until the first ticker list
   * arrives, and obtainAllBrokerCrypto fetches on every call since it has no cache check.
   */
  private final BehaviorProcessor<List<Crypto>> brokerCryptoSubject = BehaviorProcessor.create();

  public WalletMainRepositoryImpl(
    WalletApi walletApi,
    WalletMarketApi marketApi,
    WalletSettingsApi settingsApi,
    UserApi2 userApi,
    RetryPolicy networkApi,
    SchedulerProvider schedulers
) {
    super(userApi);
    this.walletApi = requireNonNull(walletApi);
    this.marketApi = requireNonNull(marketApi);
    this.settingsApi = requireNonNull(settingsApi);
    this.networkApi = requireNonNull(networkApi);
    this.schedulers = requireNonNull(schedulers);
  }

  private void storeWalletsCurrencies(List list) throws Exception {
    walletsCurrenciesSubject.onNext(Optional.of(list));
  }

  /**
   * The response data is itself a wrapper, so the settings are unwrapped a second time here.
   */
  private void storeWalletsSettings(WalletSettingsWrapper wrapper) throws Exception {
    WalletSettings walletSettings = wrapper.getData();
    settingsSubject.onNext(Optional.of(walletSettings));
  }

  /**
   * Unlike the other loggers this is an instance method because it writes to settingsSubject;
   * doOnError does not swallow the error, so the Completable still fails after the fallback is
   * stored.
   */
  private void logObtainWalletsSettingsError(boolean disableCache, Throwable e) throws Exception {
    logException("WalletMainRepositoryImpl.obtainWalletsSettings", e, disableCache);
    // Fall back to empty settings so observers still receive a value
    settingsSubject.onNext(Optional.of(new WalletSettings(Collections.emptyMap())));
  }

  @Override
  public Completable obtainWallets(boolean disableCache) {
    // Checked at call time: with wallets cached and disableCache false, the request is skipped and
    // an already completed Completable is returned.
    if (!walletsSubject.getValue().isPresent() || disableCache) {
      // Makes one request per quote currency from the filtered settings flow; the Completable
      // completes only when that flow does, and a retry resubscribes from the flow down.
      return filterFlowable(getSettings().getQuoteCurrencyFlow())
        .flatMapSingle(walletApi::wallets)
        .retryWhen(networkApi::retryAfterError)
        .map(DataList::getData)
        .doOnNext(this::storeWallets)
          .doOnError(e -> logObtainWalletsError(disableCache, e))
          .subscribeOn(schedulers.io())
          .ignoreElements();
    }

    return Completable.complete();
  }

  private static int compareWallets(Wallet w1, Wallet w2) {
    long createdAt1 = w1.getCreatedAt();
    long createdAt2 = w2.getCreatedAt();
    return createdAt1 < createdAt2 ? -1 : createdAt1 == createdAt2 ? 0 : 1;
  }

  private void storeWallets(List<Wallet> list) throws Exception {
    // Sorts in place, ascending by createdAt: wallets created at 9 and 5 end as 5, 9, and the
    // stable sort keeps server order for equal times.
    Collections.sort(list, (w1, w2) -> compareWallets(w1, w2));
    walletsSubject.onNext(Optional.of(list));
  }

  private static void logObtainWalletsError(boolean disableCache, Throwable e) throws Exception {
    logException("WalletMainRepositoryImpl.obtainWallets", e, disableCache);
  }

  @Override
  public Flowable<List<Wallet>> observeWallets() {
    return unwrapFlowable(walletsSubject);
  }

  @Override
  public Completable obtainWalletsCurrencies(boolean disableCache) {
    if (!walletsCurrenciesSubject.getValue().isPresent() || disableCache) {
      // Unlike wallets, this request does not depend on the quote currency and is not passed
      // through the base class filters.
      return walletApi.walletsCurrencies()
          .retryWhen(networkApi::retryAfterError)
          .map(DataList::getData)
          .doOnSuccess(this::storeWalletsCurrencies)
          .doOnError(e -> logObtainWalletsCurrenciesError(disableCache, e))
          .subscribeOn(schedulers.io())
          .ignoreElement();
    }

    return Completable.complete();
  }

  private static void logObtainWalletsCurrenciesError(boolean disableCache, Throwable e) throws Exception {
    logException("WalletMainRepositoryImpl.obtainWalletsCurrencies", e, disableCache);
  }

  @Override
  public Flowable<List<WalletCurrency>> observeWalletsCurrencies() {
    return unwrapFlowable(walletsCurrenciesSubject);
  }

  @Override
  public Completable obtainWalletsSettings(boolean disableCache) {
    if (!settingsSubject.getValue().isPresent() || disableCache) {
      // On a final error the settings logger stores empty settings, so observers still get a value
      // while the caller sees the failure.
      return filterSingle(settingsApi.getSettings())
        .retryWhen(networkApi::retryAfterError)
        .map(DataResponse::getData)
        .doOnSuccess(this::storeWalletsSettings)
        .doOnError(e -> this.logObtainWalletsSettingsError(disableCache, e))
        .subscribeOn(schedulers.io())
        .ignoreElement();
    }

    return Completable.complete();
  }

  @Override
  public Flowable<WalletSettings> observeWalletsSettings() {
    return unwrapFlowable(settingsSubject);
  }

  @Override
  public void clearWalletsSettings() {
    // Resets to empty so the next obtainWalletsSettings call fetches even with disableCache false.
    settingsSubject.onNext(Optional.empty());
  }

  @Override
  public Completable obtainAllBrokerCrypto() {
    // Each quote currency value is passed as the broker argument, without the base class filtering
    // that obtainWallets uses; retries happen per request inside requestBrokerTickers, so a
    // failure does not resubscribe to the currency flow.
    return getSettings().getQuoteCurrencyFlow()
        .flatMapSingle(this::requestBrokerTickers)
        .doOnNext(brokerCryptoSubject::onNext)
        .doOnError(WalletMainRepositoryImpl::logRequestAllBrokerCryptoError)
        .subscribeOn(schedulers.io())
        .ignoreElements();
  }

  private SingleSource<List> requestBrokerTickers(String broker) throws Exception {
    return marketApi.getBrokerTickers(broker)
        .retryWhen(networkApi::retryAfterError)
        .map(DataList::getData);
  }

  private static void logRequestAllBrokerCryptoError(Throwable e) throws Exception {
    logException("WalletMainRepositoryImpl.requestAllBrokerCrypto", e);
  }

  @Override
  public Flowable<List<Crypto>> observeBrokerCrypto() {
    return brokerCryptoSubject.hide();
  }

  @Override
  public void clearWallets() {
    // Resets to empty so the next obtainWallets call fetches even with disableCache false.
    walletsSubject.onNext(Optional.empty());
  }
}
