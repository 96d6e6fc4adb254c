/*
 * Declares paired operations: each obtain method loads wallets, wallet currencies, wallet settings
 * or broker cryptos, and the matching observe method streams the stored result. The disableCache
 * flags and the two clear methods control when stored wallets and settings are loaded again.
 */
package io.totalcoin.feature.wallet.impl.walletmain;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.util.List;

public interface WalletMainRepository {

  Completable obtainWallets(boolean disableCache);

  Flowable<List<Wallet>> observeWallets();

  Completable obtainWalletsCurrencies(boolean disableCache);

  Flowable<List<WalletCurrency>> observeWalletsCurrencies();

  Completable obtainAllBrokerCrypto();

  Completable obtainWalletsSettings(boolean disableCache);

  Flowable<List<Crypto>> observeBrokerCrypto();

  void clearWallets();

  Flowable<WalletSettings> observeWalletsSettings();

  void clearWalletsSettings();
}
