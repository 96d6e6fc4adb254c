package io.totalcoin.feature.wallet.impl.transaction;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;

/**
 * Creates transactions and exposes the latest one; clear() resets it.
 */
public interface TransactionRepository {

    b_2 createTransaction(String toAddress, String pin, int payLaterId, String commission);

    f_2<BlockchainTransaction> observeTransactions();

    void clear();
}
