/*
 * Supplies the feature's MoreRouterProvider by building a MoreComponentImpl from the
 * AnalyticsProvider that getFeature returns.
 */
package io.totalcoin.feature.more.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class MoreFeatureProvider extends SingletonFeatureHolder<MoreRouterProvider> {

    public MoreFeatureProvider(FeatureResolver resolver) {
        super(resolver);
    }

    @Override
    protected MoreRouterProvider build() {

        // The built MoreComponent serves as the MoreRouterProvider through MoreComponentContract.
        return MoreComponentImpl.builder()
                .setCoreModule(getFeature(AnalyticsProvider.class))
                .build();
    }
}
