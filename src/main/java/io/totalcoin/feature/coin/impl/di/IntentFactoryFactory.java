/*
 * Stateless Dagger factory that creates the coin intent factory by calling
 * CoinModule.provideIntentFactory and rejecting a null result.
 */
package io.totalcoin.feature.coin.impl.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.coin.api.intent.CoinIntentFactory;

public final class IntentFactoryFactory implements Factory<CoinIntentFactory> {

    @Override
    public CoinIntentFactory get() {
        return provideIntentFactory();
    }

    /**
     * Holder idiom: the shared instance is created on first use, under the JVM's
     * class-initialization guarantee. Each get call still builds a new CoinIntentFactory.
     */
    public static IntentFactoryFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CoinIntentFactory provideIntentFactory() {
        return Preconditions.checkNotNull(CoinModule.provideIntentFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class InstanceHolder {
        private static final IntentFactoryFactory INSTANCE = new IntentFactoryFactory();
    }
}
