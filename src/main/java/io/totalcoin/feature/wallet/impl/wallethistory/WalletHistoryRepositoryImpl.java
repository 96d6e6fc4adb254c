/*
 * Fetches the user's wallets and one wallet's transaction history from WalletApi, with base class
 * filtering, RetryPolicy retries, logging of final errors and subscription on the I/O scheduler.
 * Wallets are sorted by creation time and cached in a BehaviorProcessor that obtainWallets fills
 * and observeWallets exposes. History pages are not cached and go straight to the caller.
 */
package io.totalcoin.feature.wallet.impl.wallethistory;

import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.FormatUtils;
import io.totalcoin.lib.core.base.support.Optional;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class WalletHistoryRepositoryImpl
    extends RxFilterBase
    implements WalletHistoryRepository {

  private final WalletApi walletApi;
  private final RetryPolicy networkApi;
  private final SchedulerProvider schedulers;
  /**
   * Starts as an empty Optional, meaning nothing has been loaded yet; obtainWallets checks
   * isPresent to decide whether to fetch.
   */
  private final BehaviorProcessor<Optional<List<Wallet>>> walletsSubject = BehaviorProcessor.createDefault(Optional.empty());

  public WalletHistoryRepositoryImpl(
    WalletApi walletApi,
    UserApi2 userApi,
    RetryPolicy networkApi,
    SchedulerProvider schedulers) {
    super(userApi);
    this.walletApi = requireNonNull(walletApi);
    this.networkApi = requireNonNull(networkApi);
    this.schedulers = requireNonNull(schedulers);
  }

  @Override
  public Flowable<List<HistoryTransaction>> obtainHistory(Wallet wallet, int offset, int size) {
    // DateTime.now() is evaluated when obtainHistory is called, so retries and a late subscription
    // reuse that timestamp; the page arrives as a Single converted to a Flowable.
    return filterSingle(walletApi.walletHistory(
      wallet.getAddress(),
      wallet.getCoinCode(),
      offset, size,
      FormatUtils.formatDate(DateTime.now())))
      .map(DataList::getData)
      .retryWhen(networkApi::retryAfterError)
      .doOnError(e -> logObtainHistoryError(wallet, offset, size, e))
      .subscribeOn(schedulers.io())
      .toFlowable();
  }

  private static void logObtainHistoryError(Wallet wallet, int offset, int size, Throwable e) throws Exception {
    logException("WalletHistoryRepositoryImpl.obtainHistory", e, wallet, offset, size);
  }

  @Override
  public Completable obtainWallets(boolean disableCache) {
    // The cache check runs at call time: with a stored list and disableCache false, the returned
    // Completable completes at once without a request.
    if (!walletsSubject.getValue().isPresent() || disableCache) {
      // Makes one wallets request per emitted quote currency; the Completable completes only when
      // that flow does, and a retry resubscribes from the flow down.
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
    // Sorts the received list in place, oldest first: createdAt 9 and 5 end as 5, 9, and the
    // stable sort keeps server order for equal times.
    Collections.sort(list, (w1, w2) -> compareWallets(w1, w2));
    walletsSubject.onNext(Optional.of(list));
  }

  private static void logObtainWalletsError(boolean disableCache, Throwable e) throws Exception {
    logException("WalletHistoryRepositoryImpl.obtainWallets", e, disableCache);
  }

  @Override
  public Flowable<List<Wallet>> observeWallets() {
    return unwrapFlowable(walletsSubject);
  }
}
