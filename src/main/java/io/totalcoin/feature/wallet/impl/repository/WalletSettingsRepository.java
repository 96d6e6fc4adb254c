package io.totalcoin.feature.wallet.impl.repository;

import io.reactivex.b_2;
import io.reactivex.s;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.util.List;

/**
 * Wallet list and wallet order settings, read from and written to the remote API.
 */
public interface WalletSettingsRepository {

    s<List<Wallet>> obtainWallets();

    s<WalletSettings> obtainWalletOrder();

    b_2 updateWalletOrder(WalletSettings walletSettings);
}
