/*
 * Defines the reactive contract for loading the wallet list, loading the saved wallet order
 * settings and saving an updated order.
 */
package io.totalcoin.feature.wallet.impl.repository;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.util.List;

public interface WalletSettingsRepository {

    Single<List<Wallet>> obtainWallets();

    Single<WalletSettings> obtainWalletOrder();

    Completable updateWalletOrder(WalletSettings walletSettings);
}
