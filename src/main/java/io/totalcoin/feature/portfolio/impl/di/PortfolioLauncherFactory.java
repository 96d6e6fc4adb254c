/*
 * Dagger factory for the launcher, held as one lazily created instance; get delegates to
 * PortfolioModule.provideLauncher, and checkNotNull throws with the given message if that method
 * returns null.
 */
package io.totalcoin.feature.portfolio.impl.di;

import dagger.internal.Preconditions;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;

public final class PortfolioLauncherFactory implements dagger.internal.Factory<PortfolioLauncher> {
  @Override
  public PortfolioLauncher get() {
    return createLauncher();
  }

  public static PortfolioLauncherFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static PortfolioLauncher createLauncher() {
    return Preconditions.checkNotNull(PortfolioModule.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class SingletonHolder {
    private static final PortfolioLauncherFactory INSTANCE = new PortfolioLauncherFactory();
  }
}
