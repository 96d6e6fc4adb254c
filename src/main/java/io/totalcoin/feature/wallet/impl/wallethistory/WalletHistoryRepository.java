/*
 * Declares loading and observing the wallet list, with an option to bypass the cache, and fetching
 * one page of a wallet's transaction history by offset and size.
 */
package io.totalcoin.feature.wallet.impl.wallethistory;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.util.List;

public interface WalletHistoryRepository {

  Completable obtainWallets(boolean disableCache);

  Flowable<List<Wallet>> observeWallets();

  Flowable<List<HistoryTransaction>> obtainHistory(Wallet wallet, int offset, int size);
}
