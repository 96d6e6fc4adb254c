package io.totalcoin.feature.portfolio.impl.di;

import dagger.internal.i;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class PortfolioLauncherFactory implements dagger.internal.d_2<PortfolioLauncher> {
  @Override
  public PortfolioLauncher d() {
    return createLauncher();
  }

  public static PortfolioLauncherFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Builds a new launcher on every call through the module.
   */
  public static PortfolioLauncher createLauncher() {
    return i.a(PortfolioModule.provideLauncher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder-class idiom: INSTANCE is created on the first getInstance call, and class
   * initialization makes that thread-safe.
   */
  private static final class SingletonHolder {
    private static final PortfolioLauncherFactory INSTANCE = new PortfolioLauncherFactory();
  }
}
