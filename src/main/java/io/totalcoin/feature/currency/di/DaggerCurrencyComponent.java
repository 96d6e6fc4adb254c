/*
 * Implements CurrencyComponent by wiring providers: the builder takes an AnalyticsProvider,
 * initialize turns it into an AnalyticsTracker provider, and the launcher and tracker factories
 * sit behind DoubleCheck, so launcher() and tracker() return the same instance on every call to
 * one component.
 */
package io.totalcoin.feature.currency.di;

import dagger.internal.Preconditions;

import io.totalcoin.feature.dialog.launcher.DialogLauncher;
import io.totalcoin.feature.currency.tracking.ConversionTracker;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

public final class DaggerCurrencyComponent implements CurrencyComponent {
    private Provider<DialogLauncher> dialogLauncherProvider;

    private Provider<AnalyticsTracker> analyticsProvider;

    private Provider<ConversionTracker> conversionTrackerProvider;

    private DaggerCurrencyComponent(AnalyticsProvider component) {
        initialize(component);
    }

    public static final class Builder {
        private AnalyticsProvider component;

        private Builder() {
        }

        public Builder component(AnalyticsProvider component) {
            // Rejects null at once, and build() then fails if this setter was never called, so a
            // built component always has an analytics source.
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        public CurrencyComponent build() {
            Preconditions.checkBuilderRequirement(component, AnalyticsProvider.class);
            return new DaggerCurrencyComponent(component);
        }
    }

    /**
     * Fetches the tracker from the AnalyticsProvider on each get() and null-checks it; behind the
     * cached tracker provider it is asked only once.
     */
    private static class TrackerProvider implements Provider {
        private final AnalyticsProvider component;

        TrackerProvider(AnalyticsProvider component) {
            this.component = component;
        }

        public AnalyticsTracker getAnalyticsTracker() {
            return Preconditions.checkNotNull(component.getTracker(), "Cannot return null from a non-@Nullable component method");
        }

        @Override
        public Object get() {
            return getAnalyticsTracker();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AnalyticsProvider component){
        this.dialogLauncherProvider = dagger.internal.DoubleCheck.provider(DialogLauncherFactory.create());
        this.analyticsProvider = new TrackerProvider(component);
        // Must follow the analyticsProvider assignment, because the factory captures that field's
        // value when created; placed earlier, it would hold null.
        this.conversionTrackerProvider = dagger.internal.DoubleCheck.provider(ConversionTrackerFactory.create(analyticsProvider));
    }

    @Override
    public DialogLauncher launcher() {
        return dialogLauncherProvider.get();
    }

    @Override
    public ConversionTracker tracker() {
        return conversionTrackerProvider.get();
    }
}
