/*
 * Public entry for the exchange feature, handing out its navigator.
 */
package io.totalcoin.feature.exchange.api;

import io.totalcoin.feature.exchange.api.navigation.ExchangeNavigator;

public interface ExchangeFeature {

    ExchangeNavigator getNavigator();

}
