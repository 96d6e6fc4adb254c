/*
 * Gives access to a CoinIntentFactory; CoinComponent extends it to serve one.
 */
package io.totalcoin.feature.coin.api.provider;

import io.totalcoin.feature.coin.api.intent.CoinIntentFactory;

public interface CoinProvider {

    CoinIntentFactory getIntentFactory();
}
