/*
 * Declares a load-then-observe contract: loadWallet, loadCoin and loadFee return Completables that
 * only signal success or failure, while the values come through observeWallet, observeCoin and
 * observeFee; loadPayload instead returns its value directly.
 */
package io.totalcoin.feature.wallet.impl.outertransfer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.math.BigDecimal;

public interface OuterTransferRepository {

    Completable loadWallet(String guid);

    Completable loadFee(String coinCode, BigDecimal amount, String address);

    Flowable<Wallet> observeWallet();

    Completable loadCoin(String coinCode);

    Flowable<Crypto> observeCoin();

    Flowable<Fee> observeFee();

    Single<BlockchainPayload> loadPayload();

    void clear();

}
