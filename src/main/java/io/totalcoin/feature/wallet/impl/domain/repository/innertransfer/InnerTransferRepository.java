/*
 * Contract that pairs request methods, which take a coin code, with observe methods that stream a
 * coin, a wallet and a session id, plus clear().
 */
package io.totalcoin.feature.wallet.impl.domain.repository.innertransfer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface InnerTransferRepository {

    Flowable<Crypto> observeCoin();

    Completable requestCoin(String coinCode);

    Flowable<Wallet> observeWallet();

    Completable requestWallet(String coinCode);

    Flowable<String> observeSessionId();

    void clear();

}
