package io.totalcoin.feature.coin.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.coin.api.intent.CoinIntentFactory;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class CoinModule {

    /**
     * Per-feature scope: one impl CoinIntentFactory (the CoinIntentFactoryImpl named here) per
     * component.
     */
    @Provides
    @PerFeature
    static CoinIntentFactory provideIntentFactory() {
        return new io.totalcoin.feature.coin.impl.intent.CoinIntentFactory();
    }
}
