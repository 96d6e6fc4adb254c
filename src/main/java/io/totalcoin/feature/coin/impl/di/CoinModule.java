package io.totalcoin.feature.coin.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.coin.api.intent.CoinIntentFactory;
import io.totalcoin.feature.coin.impl.intent.CoinIntentFactoryImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class CoinModule {

    /**
     * Per-feature scope: one CoinIntentFactoryImpl per component.
     */
    @Provides
    @PerFeature
    static CoinIntentFactory provideIntentFactory() {
        return new CoinIntentFactoryImpl();
    }
}
