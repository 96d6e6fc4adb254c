package io.totalcoin.feature.wallet.impl.domain.repository.innertransfer;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface InnerTransferRepository {

    f_2<Crypto> observeCoin();

    /**
     * Loads the coin that observeCoin emits.
     */
    b_2 requestCoin(String coinCode);

    f_2<Wallet> observeWallet();

    /**
     * Loads the wallet that observeWallet emits.
     */
    b_2 requestWallet(String coinCode);

    f_2<String> observeSessionId();

    void clear();

}
