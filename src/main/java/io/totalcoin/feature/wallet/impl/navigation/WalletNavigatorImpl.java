/*
 * Implements the wallet launcher by starting WalletMainActivity with an intent built from the
 * caller's context and the wallet-preselect flag.
 */
package io.totalcoin.feature.wallet.impl.navigation;

import android.content.Context;

import io.totalcoin.feature.wallet.api.navigation.WalletLauncher;
import io.totalcoin.feature.wallet.impl.presentation.main.view.WalletMainActivity;

public class WalletNavigatorImpl implements WalletLauncher {

    @Override
    public void open(Context c,
                     boolean openWithWalletPreselect) {
        c.startActivity(WalletMainActivity.createIntent(c, openWithWalletPreselect));
    }
}
