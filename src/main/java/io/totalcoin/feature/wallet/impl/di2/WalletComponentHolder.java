/*
 * Singleton holder that builds the wallet feature provider. Its build() hook delegates to
 * createFeatureProvider, which fetches four dependencies through the inherited getFeature and
 * feeds them into a new DaggerWalletComponent.
 */
package io.totalcoin.feature.wallet.impl.di2;

import javax.inject.Singleton;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

@Singleton
public class WalletComponentHolder extends BaseFeatureHolder<WalletFeatureProvider> {

    @Override
    protected WalletFeatureProvider build() {
        return createFeatureProvider();
    }

    public WalletComponentHolder(FeatureResolver resolver) {
        super(resolver);
    }

    /**
     * Protected and non-final, so a subclass can substitute another provider; each call builds a
     * fresh component, and a null from getFeature makes the builder setter throw
     * NullPointerException.
     */
    protected WalletFeatureProvider createFeatureProvider() {
        return DaggerWalletComponent.builder()
                .analyticsProvider(getFeature(AnalyticsProvider.class))
                .appComponent(getFeature(AppComponent.class))
                .coinRepository(getFeature(CoinRepository.class))
                .networkComponent(getFeature(NetworkComponent.class))
                .build();
    }
}
