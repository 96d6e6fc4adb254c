/*
 * Feature holder whose build step creates a new exchange component and returns it as the
 * ExchangeFeature. The component is fed the AnalyticsProvider looked up through getFeature.
 */
package io.totalcoin.feature.exchange.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class ExchangeFeatureLoader extends SingletonFeatureHolder<ExchangeFeature> {

    public ExchangeFeatureLoader(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    protected ExchangeFeature getExchangeFeature() {
        // Each call builds a fresh component with its own navigator and analytics.
        return DaggerExchangeComponent.builder()
                .setCoreComponent(getFeature(AnalyticsProvider.class))
                .build();
    }

    @Override
    protected ExchangeFeature build() {
        return getExchangeFeature();
    }
}
