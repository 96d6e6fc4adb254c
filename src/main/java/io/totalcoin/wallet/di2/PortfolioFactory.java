/*
 * Supplies the portfolio FeatureHolder: get obtains the resolver from its provider and delegates
 * to FeatureModule.providePortfolio. Nothing is cached, so repeated calls produce distinct
 * PortfolioProvider objects unless the caller memoizes them.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Provider;

public final class PortfolioFactory implements Factory<FeatureHolder> {
  private final Provider<FeatureResolver> coreProvider;

  public PortfolioFactory(Provider<FeatureResolver> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public FeatureHolder get() {
    return providePortfolio(coreProvider.get());
  }

  public static PortfolioFactory create(Provider<FeatureResolver> coreProvider) {
    return new PortfolioFactory(coreProvider);
  }

  public static FeatureHolder providePortfolio(FeatureResolver core) {
    // Throws NullPointerException with this message when the module method returns null.
    return Preconditions.checkNotNull(FeatureModule.providePortfolio(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
