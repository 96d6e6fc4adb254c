/*
 * Dagger factory that makes a WalletAnalytics from a tracker Provider. Every get() fetches the
 * tracker and calls WalletModule.provideWalletAnalytics, producing a new WalletAnalyticsImpl each
 * time; DaggerWalletComponent wraps it in DoubleCheck so one instance is kept per component.
 */
package io.totalcoin.feature.wallet.impl.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

public final class WalletAnalyticsFactory implements Factory<WalletAnalytics> {
    private final Provider<AnalyticsTracker> trackerProvider;

    public WalletAnalyticsFactory(Provider<AnalyticsTracker> trackerProvider) {
        this.trackerProvider = trackerProvider;
    }

    @Override
    public WalletAnalytics get() {
        return provideWalletAnalytics(trackerProvider.get());
    }

    public static WalletAnalyticsFactory create(Provider<AnalyticsTracker> trackerProvider) {
        return new WalletAnalyticsFactory(trackerProvider);
    }

    public static WalletAnalytics provideWalletAnalytics(AnalyticsTracker tracker) {
        // A null from the module method throws NullPointerException with this message.
        return Preconditions.checkNotNull(WalletModule.provideWalletAnalytics(tracker), "Cannot return null from a non-@Nullable @Provides method");
    }
}
