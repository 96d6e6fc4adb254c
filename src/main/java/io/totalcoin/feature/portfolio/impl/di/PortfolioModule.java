/*
 * Dagger module whose static provider, scoped per feature, supplies PortfolioLauncherImpl as the
 * PortfolioLauncher implementation.
 */
package io.totalcoin.feature.portfolio.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;
import io.totalcoin.feature.portfolio.impl.navigation.PortfolioLauncherImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class PortfolioModule {

    @PerFeature
    @Provides
    static PortfolioLauncher provideLauncher() {
        return new PortfolioLauncherImpl();
    }
}
