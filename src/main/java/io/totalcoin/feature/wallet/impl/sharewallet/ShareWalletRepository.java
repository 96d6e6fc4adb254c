/*
 * Declares a wallet load by guid that delivers the Wallet itself.
 */
package io.totalcoin.feature.wallet.impl.sharewallet;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

public interface ShareWalletRepository {

    Single<Wallet> loadWallet(String guid);

}
