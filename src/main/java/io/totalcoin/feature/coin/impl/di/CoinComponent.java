/*
 * Dagger component whose inherited getIntentFactory is implemented by DaggerCoinComponent.
 */
package io.totalcoin.feature.coin.impl.di;

import dagger.Component;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface CoinComponent extends CoinProvider {
}
