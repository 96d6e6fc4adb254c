package io.totalcoin.feature.exchange.impl.component;

import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.exchange.impl.analytics.ExchangeAnalytics;

/**
 * The exchange feature's component API; di.component.ExchangeFeatureComponent is this interface.
 */
public interface ExchangeComponent extends ExchangeFeature {

    /**
     * Gives access to the feature's analytics together with the ExchangeFeature API.
     */
    ExchangeAnalytics getAnalytics();
}
