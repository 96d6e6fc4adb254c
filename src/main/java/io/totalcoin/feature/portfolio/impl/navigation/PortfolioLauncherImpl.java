/*
 * Opens the portfolio screen by handing the given context to PortfolioActivity.start, which starts
 * it with a plain intent.
 */
package io.totalcoin.feature.portfolio.impl.navigation;

import android.content.Context;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;
import io.totalcoin.feature.portfolio.impl.presentation.view.PortfolioActivity;

/**
 * Portfolio launcher implementation.
 */
public class PortfolioLauncherImpl implements PortfolioLauncher {

    @Override
    public void launch(Context context) {
        PortfolioActivity.start(context);
    }
}
