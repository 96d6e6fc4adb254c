/*
 * Builds the portfolio component: the builder creates an instance whose initialize wraps the
 * launcher factory in DoubleCheck, so getLauncher creates a launcher on first call and returns
 * that same instance for this component afterwards.
 */
package io.totalcoin.feature.portfolio.impl.di;

import io.totalcoin.feature.portfolio.launcher.PortfolioLauncher;

public final class PortfolioComponentImpl implements PortfolioInjector {
  private javax.inject.Provider<PortfolioLauncher> launcherProvider;

  private PortfolioComponentImpl() {

    initialize();

  }

  public static PortfolioComponentBuilder newBuilder() {
    return new PortfolioComponentBuilder();
  }

  private void initialize() {

    this.launcherProvider = dagger.internal.DoubleCheck.provider(PortfolioLauncherFactory.getInstance());

  }

  @Override
  public PortfolioLauncher getLauncher() {
    return launcherProvider.get();
  }

  public static final class PortfolioComponentBuilder {
    private PortfolioComponentBuilder() {
    }

    public PortfolioInjector build() {
      return new PortfolioComponentImpl();
    }
  }
}
