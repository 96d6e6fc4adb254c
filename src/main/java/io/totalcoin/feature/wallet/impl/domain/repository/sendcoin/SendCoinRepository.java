package io.totalcoin.feature.wallet.impl.domain.repository.sendcoin;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface SendCoinRepository {

    b_2 prepareSend(String coinCode);

    f_2<String> observeSessionId();

    f_2<Wallet> observeWallet();

    void clear();

}
