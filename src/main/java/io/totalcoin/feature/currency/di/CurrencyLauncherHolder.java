/*
 * Builds the currency feature's DialogLauncherProvider: build() delegates to createLauncher, which
 * resolves the AnalyticsProvider feature and hands it to the currency component builder.
 */
package io.totalcoin.feature.currency.di;

import javax.inject.Singleton;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class CurrencyLauncherHolder extends SingletonFeatureHolder<DialogLauncherProvider> {

    public CurrencyLauncherHolder(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected DialogLauncherProvider build() {
        return createLauncher();
    }

    /**
     * Overridable, so a subclass can supply another provider; the component returned here also
     * implements CurrencyDialogComponent, which the currency dialog looks for when it fetches its
     * tracker.
     */
    protected DialogLauncherProvider createLauncher() {
        return DaggerCurrencyComponent.builder()
                .component(getFeature(AnalyticsProvider.class))
                .build();
    }
}
