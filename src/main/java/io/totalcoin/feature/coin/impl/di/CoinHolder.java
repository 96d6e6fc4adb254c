/*
 * Builds the coin feature's component for SingletonFeatureHolder: build hands back a new
 * DaggerCoinComponent, typed as Object.
 */
package io.totalcoin.feature.coin.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.coin.api.provider.CoinProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class CoinHolder extends SingletonFeatureHolder {

    public CoinHolder(FeatureResolver resolver) {
        super(resolver);
    }

    @Override
    protected Object build() {
        return getIntentFactory();
    }


    /**
     * Returns a freshly built component, not the factory itself; callers reach the factory through
     * CoinProvider.getIntentFactory.
     */
    protected CoinProvider getIntentFactory() {

        return DaggerCoinComponent.builder().build();
    }

}
