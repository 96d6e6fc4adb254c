/*
 * Declares twelve map contributions that each turn the shared FeatureResolver into a
 * FeatureHolder, keyed by the interface class a caller looks up. Every method is static, takes
 * only the resolver and constructs a new holder around it. @Singleton limits each to one holder
 * per component. The factory classes call these methods directly and reject a null result before
 * it reaches the map.
 */
package io.totalcoin.wallet.di2;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import javax.inject.Singleton;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.feature.coin.impl.di.CoinHolder;
import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.currency.di.CurrencyLauncherHolder;
import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.exchange.impl.di.ExchangeFeatureLoader;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.more.impl.di.MoreFeatureProvider;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.onboarding.impl.di.LauncherFeature;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.otc.impl.di.OtcFeatureFactory;
import io.totalcoin.feature.portfolio.component.PortfolioComponent;
import io.totalcoin.feature.portfolio.impl.di.PortfolioProvider;
import io.totalcoin.feature.scanner.api.component.ScannerComponent;
import io.totalcoin.feature.scanner.impl.di.ScannerComponentProvider;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.support.impl.di.SupportHolder;
import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.feature.twofa.impl.di.TwoFaComponentHolder;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.feature.user.impl.component.UserComponentProvider;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.feature.wallet.impl.di2.WalletComponentHolder;
import io.totalcoin.lib.core.feature.FeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

@Module
public interface FeatureModule {

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(WalletFeatureProvider.class)
    static FeatureHolder provideWallet(FeatureResolver core) {
        // Reached through WalletFactory under DoubleCheck, so a component runs this once and later
        // lookups get the same WalletComponentHolder.
        return new WalletComponentHolder(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(PortfolioComponent.class)
    static FeatureHolder providePortfolio(FeatureResolver core) {
        // The key is the API type while the value is an implementation holder; callers only ever
        // see it as a FeatureHolder.
        return new PortfolioProvider(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(CoinProvider.class)
    static FeatureHolder provideCoin(FeatureResolver core) {
        return new CoinHolder(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(LauncherProvider.class)
    static FeatureHolder provideOnboarding(FeatureResolver core) {
        // Onboarding is keyed by LauncherProvider.class, so a lookup for that class returns this
        // LauncherFeature.
        return new LauncherFeature(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(TwoFaComponentProvider.class)
    static FeatureHolder provideTwoFa(FeatureResolver core) {
        return new TwoFaComponentHolder(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(ExchangeFeature.class)
    static FeatureHolder provideExchange(FeatureResolver core) {
        return new ExchangeFeatureLoader(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(MoreRouterProvider.class)
    static FeatureHolder provideMore(FeatureResolver core) {
        return new MoreFeatureProvider(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(OtcFeature.class)
    static FeatureHolder provideOtc(FeatureResolver core) {
        return new OtcFeatureFactory(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(ScannerComponent.class)
    static FeatureHolder provideScanner(FeatureResolver core) {
        return new ScannerComponentProvider(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(DialogLauncherProvider.class)
    static FeatureHolder provideCurrency(FeatureResolver core) {
        // Filed under DialogLauncherProvider.class rather than a currency type, so consumers
        // asking for DialogLauncherProvider receive this CurrencyLauncherHolder.
        return new CurrencyLauncherHolder(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(UserComponent.class)
    static FeatureHolder provideUser(FeatureResolver core) {
        return new UserComponentProvider(core);
    }

    @Provides
    @Singleton
    @IntoMap
    @ClassKey(SupportSource.class)
    static FeatureHolder provideSupport(FeatureResolver core) {
        // Last of the twelve entries; featureProviders in the component lists the same twelve
        // keys, so a new entry here also needs a matching put there.
        return new SupportHolder(core);
    }
}
