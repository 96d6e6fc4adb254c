package io.totalcoin.feature.portfolio.launcher;

import android.content.Context;

/**
 * Launcher for Portfolio feature navigation.
 */
public interface PortfolioLauncher {

    /**
     * Launches Portfolio feature.
     *
     * @param context context to launch Activity from
     */
    void launch(Context context);
}
