/*
 * Builds the CoinRepository feature by fetching the AppComponent and NetworkComponent features
 * from the resolver and passing them to the generated DaggerOtcComponent builder.
 */
package io.totalcoin.feature.otc.di;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

public class OtcComponentFactory extends BaseFeatureHolder<CoinRepository> {
    public OtcComponentFactory(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected CoinRepository build() {
        return buildComponent();
    }

    /**
     * Protected and separate from build(), so a subclass can return a different CoinRepository. A
     * null from getFeature makes the builder setter throw NullPointerException.
     */
    protected CoinRepository buildComponent() {
        return DaggerOtcComponent.builder()
                .setCoreComponent(getFeature(AppComponent.class))
                .setNetworkComponent(getFeature(NetworkComponent.class))
                .build();
    }
}
