package io.totalcoin.feature.wallet.impl.outertransfer;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.math.BigDecimal;

/**
 * Loads a wallet, a coin and a fee into held values exposed by the observe methods; clear()
 * releases pending loads.
 */
public interface OuterTransferRepository {

    b_2 loadWallet(String guid);

    b_2 loadFee(String toAddress, BigDecimal amount, String coinCode);

    f_2<Wallet> observeWallet();

    b_2 loadCoin(String coinCode);

    f_2<Crypto> observeCoin();

    f_2<Fee> observeFee();

    s<BlockchainPayload> loadPayload();

    void clear();

}
