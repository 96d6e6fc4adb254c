/*
 * Builds the FeatureComponent that maps twelve feature interface classes to FeatureHolder objects.
 * All of them are built from the one FeatureResolver. Builder.setCore stores the resolver, build
 * checks it and passes it to the constructor, and initialize wraps it once and gives that wrapper
 * to every per-feature factory. Each factory is cached with DoubleCheck, so a holder is created on
 * its first request and reused afterwards.
 */
package io.totalcoin.wallet.di2;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerFeatureComponent implements FeatureComponent {
  /**
   * Wraps the single resolver from the builder; all twelve factories read this one wrapper, so
   * every holder sees the same resolver.
   */
  private Provider<FeatureResolver> coreInstance;

  /**
   * Each of these twelve fields is set only in initialize and, through DoubleCheck, holds at most
   * one holder for this component's lifetime.
   */
  private Provider<FeatureHolder> walletProvider;

  private Provider<FeatureHolder> portfolioProvider;

  private Provider<FeatureHolder> coinProvider;

  private Provider<FeatureHolder> onboardingProvider;

  private Provider<FeatureHolder> twoFaProvider;

  private Provider<FeatureHolder> exchangeProvider;

  private Provider<FeatureHolder> moreProvider;

  private Provider<FeatureHolder> otcProvider;

  private Provider<FeatureHolder> scannerProvider;

  private Provider<FeatureHolder> currencyProvider;

  private Provider<FeatureHolder> userProvider;

  private Provider<FeatureHolder> supportProvider;

  private DaggerFeatureComponent(FeatureResolver coreParam) {

    initialize(coreParam);
  }

  public static FeatureComponent.Builder builder() {
    return new Builder();
  }

  /**
   * The resolver wrapper must be assigned first because each factory captures it when created;
   * moving this line down would hand the factories a null provider.
   */
  private void initialize(final FeatureResolver coreParam) {
    this.coreInstance = InstanceFactory.create(coreParam);

    // DoubleCheck memoizes: the first get runs WalletFactory, and every later get returns that
    // same holder.
    this.walletProvider = DoubleCheck.provider(WalletFactory.create(coreInstance));
    this.portfolioProvider = DoubleCheck.provider(PortfolioFactory.create(coreInstance));
    this.coinProvider = DoubleCheck.provider(CoinFactory.create(coreInstance));
    this.onboardingProvider = DoubleCheck.provider(OnboardingFactory.create(coreInstance));
    this.twoFaProvider = DoubleCheck.provider(TwoFaFactory.create(coreInstance));
    this.exchangeProvider = DoubleCheck.provider(ExchangeFactory.create(coreInstance));
    this.moreProvider = DoubleCheck.provider(MoreFactory.create(coreInstance));
    this.otcProvider = DoubleCheck.provider(OtcFactory.create(coreInstance));
    this.scannerProvider = DoubleCheck.provider(ScannerFactory.create(coreInstance));
    this.currencyProvider = DoubleCheck.provider(CurrencyFactory.create(coreInstance));
    this.userProvider = DoubleCheck.provider(UserFactory.create(coreInstance));
    this.supportProvider = DoubleCheck.provider(SupportFactory.create(coreInstance));
  }

  /**
   * Builds a new map on each call but fills it from the cached providers. The first call therefore
   * constructs all twelve holders, and later calls reuse them. The currency holder is filed under
   * DialogLauncherProvider.class.
   */
  @Override
  public Map<Class<?>, FeatureHolder> featureProviders() {
    // The size hint 12 matches the twelve puts; a new feature needs a field, an initialize line
    // and a put here.
    return MapBuilder.<Class<?>, FeatureHolder>newMapBuilder(12)
                 .put(WalletFeatureProvider.class, walletProvider.get())
                 .put(PortfolioComponent.class, portfolioProvider.get())
                 .put(CoinProvider.class, coinProvider.get())
                 .put(LauncherProvider.class, onboardingProvider.get())
                 .put(TwoFaComponentProvider.class, twoFaProvider.get())
                 .put(ExchangeFeature.class, exchangeProvider.get())
                 .put(MoreRouterProvider.class, moreProvider.get())
                 .put(OtcFeature.class, otcProvider.get())
                 .put(ScannerComponent.class, scannerProvider.get())
                 .put(DialogLauncherProvider.class, currencyProvider.get())
                 .put(UserComponent.class, userProvider.get())
                 .put(SupportSource.class, supportProvider.get())
                 .build();
  }

  private static final class Builder implements FeatureComponent.Builder {
    private FeatureResolver coreInstance;

    @Override
    public FeatureComponent.Builder setCore(FeatureResolver core) {
      return setCoreInstance(core);
    }

    public Builder setCoreInstance(FeatureResolver coreInstance) {
      // Rejects a null resolver immediately with NullPointerException, before build is reached.
      this.coreInstance = Preconditions.checkNotNull(coreInstance);
      return this;
    }

    @Override
    public FeatureComponent build() {
      // Throws IllegalStateException if setCore was never called, so no factory is created without
      // a resolver.
      Preconditions.checkBuilderRequirement(coreInstance, FeatureResolver.class);
      return new DaggerFeatureComponent(coreInstance);
    }
  }
}
