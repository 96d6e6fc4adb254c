package io.totalcoin.feature.wallet.api.navigation;

import android.content.Context;

/**
 * The wallet DI setup binds this to WalletNavigatorImpl, with one instance per component. Also
 * named WalletNavigator; open(Context, boolean) stands for the launch and start names callers used.
 */
public interface WalletLauncher {

    void open(Context context, boolean clearTop);
}
