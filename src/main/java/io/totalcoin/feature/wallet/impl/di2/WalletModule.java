/*
 * Declares the wallet's launcher and analytics bindings as static providers, both @PerFeature; the
 * generated factories call them directly.
 */
package io.totalcoin.feature.wallet.impl.di2;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.wallet.api.navigation.WalletLauncher;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalytics;
import io.totalcoin.feature.wallet.impl.analytics.WalletAnalyticsImpl;
import io.totalcoin.feature.wallet.impl.navigation.WalletNavigatorImpl;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class WalletModule {

    @Provides
    @PerFeature
    static WalletLauncher provideWalletLauncher() {
        // A new navigator per call; the component's DoubleCheck keeps one per component.
        return new WalletNavigatorImpl();
    }

    @Provides
    @PerFeature
    static WalletAnalytics provideWalletAnalytics(AnalyticsTracker tracker) {
        // Wraps the component's tracker; WalletAnalyticsImpl applies requireNonNull to it.
        return new WalletAnalyticsImpl(tracker);
    }
}
