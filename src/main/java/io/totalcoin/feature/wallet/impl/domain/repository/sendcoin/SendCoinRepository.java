/*
 * Contract for preparing a send of a coin, observing the wallet and session id, and clear().
 */
package io.totalcoin.feature.wallet.impl.domain.repository.sendcoin;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface SendCoinRepository {

    Completable prepareSend(String coinCode);

    Flowable<String> observeSessionId();

    Flowable<Wallet> observeWallet();

    void clear();

}
