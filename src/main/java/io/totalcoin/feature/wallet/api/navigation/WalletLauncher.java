package io.totalcoin.feature.wallet.api.navigation;

import android.content.Context;

/**
 * The wallet DI setup binds this to WalletNavigatorImpl, with one instance per component.
 */
public interface WalletLauncher {

    void open(Context context, boolean clearTop);
}
