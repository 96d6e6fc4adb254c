/*
 * Contract for adding a wallet: load the currencies a wallet can be made in, stream them, create a
 * wallet, stream the created wallets, and cancel pending work.
 */
package io.totalcoin.feature.wallet.impl.repository.wallet;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.util.List;

public interface AddWalletRepository {

    Completable obtainWalletsCurrencies(boolean force);

    Observable<List<WalletCurrency>> getWallets();

    Completable addWallet(String currency);

    Observable<Wallet> getUser();

    void dispose();
}
