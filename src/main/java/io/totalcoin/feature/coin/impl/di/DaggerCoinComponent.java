/*
 * Dagger component with no inputs: the builder creates it, initialize wraps IntentFactoryFactory
 * in a caching provider, and getIntentFactory reads through that provider.
 */
package io.totalcoin.feature.coin.impl.di;

import dagger.internal.DoubleCheck;

import io.totalcoin.feature.coin.api.intent.CoinIntentFactory;

import javax.inject.Provider;

public final class DaggerCoinComponent implements CoinComponent {
    private Provider<CoinIntentFactory> intentFactoryProvider;

    private DaggerCoinComponent() {
        initialize();
    }

    public static CoinComponentBuilder builder() {
        return new CoinComponentBuilder();
    }

    /**
     * DoubleCheck keeps the first result, so each component instance hands out the same
     * CoinIntentFactory on every call.
     */
    private void initialize() {
        this.intentFactoryProvider =
                DoubleCheck.provider(IntentFactoryFactory.create());
    }

    @Override
    public CoinIntentFactory getIntentFactory() {
        return intentFactoryProvider.get();
    }

    public static final class CoinComponentBuilder {
        private CoinComponentBuilder() {
        }

        public CoinComponent build() {
            return new DaggerCoinComponent();
        }
    }
}
