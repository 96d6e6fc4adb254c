/*
 * Public entry point of the portfolio feature, exposing only its launcher.
 */
package io.totalcoin.feature.portfolio.component;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;

public interface PortfolioComponent {

    PortfolioLauncher getLauncher();
}
