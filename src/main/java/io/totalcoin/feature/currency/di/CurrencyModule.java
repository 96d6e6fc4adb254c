/*
 * Declares how the currency feature builds its two objects, a dialog launcher and a conversion
 * tracker, each from a static method scoped per feature, so one component instance hands out one
 * of each.
 */
package io.totalcoin.feature.currency.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.dialog.launcher.DialogLauncher;
import io.totalcoin.feature.currency.lifecycle.DialogLauncherImpl;
import io.totalcoin.feature.currency.tracking.ConversionTracker;
import io.totalcoin.feature.currency.tracking.ConversionTrackerImpl;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class CurrencyModule {

    @Provides
    @PerFeature
    static DialogLauncher provideDialogLauncher() {
        return new DialogLauncherImpl();
    }

    @Provides
    @PerFeature
    static ConversionTracker provideConversionTracker(AnalyticsTracker analytics) {
        return new ConversionTrackerImpl(analytics);
    }
}
