/*
 * Declares creating a transaction as a Completable, a Flowable of BlockchainTransaction values to
 * observe, and a clear() call.
 */
package io.totalcoin.feature.wallet.impl.transaction;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;

public interface TransactionRepository {

    Completable createTransaction(String toAddress, String pin, int payLaterId, String commission);

    Flowable<BlockchainTransaction> observeTransactions();

    void clear();
}
