/*
 * Adapts a provider of AnalyticsTracker into a factory of ConversionTracker: each get() pulls a
 * tracker from the provider, passes it to CurrencyModule.provideConversionTracker and null-checks
 * the result. It caches nothing, so each call makes a new tracker, and DaggerCurrencyComponent
 * wraps it in DoubleCheck to keep one.
 */
package io.totalcoin.feature.currency.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.currency.tracking.ConversionTracker;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

public final class ConversionTrackerFactory implements Factory {
    private final Provider<AnalyticsTracker> provider;

    public ConversionTrackerFactory(Provider<AnalyticsTracker> provider) {
        this.provider = provider;
    }

    public ConversionTracker getConversionTracker() {
        return provideConversionTracker(provider.get());
    }

    public static ConversionTrackerFactory create(Provider<AnalyticsTracker> provider) {
        return new ConversionTrackerFactory(provider);
    }

    public static ConversionTracker provideConversionTracker(AnalyticsTracker analytics) {
        // Throws a NullPointerException with this message if the module method returns null.
        return Preconditions.checkNotNull(CurrencyModule.provideConversionTracker(analytics), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return getConversionTracker();
    }
}
