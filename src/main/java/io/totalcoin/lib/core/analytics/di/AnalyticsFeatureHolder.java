/*
 * Holds the analytics feature: on first request BaseFeatureHolder calls build, which creates a
 * fresh analytics component from the stored context, and the holder then keeps returning that
 * cached component as the AnalyticsProvider.
 */
package io.totalcoin.lib.core.analytics.di;

import android.content.Context;

import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.feature.BaseFeatureHolder;
import io.totalcoin.lib.core.feature.FeatureResolver;

import javax.inject.Singleton;

@Singleton
public class AnalyticsFeatureHolder extends BaseFeatureHolder<AnalyticsProvider> {

    private final Context context;

    public AnalyticsFeatureHolder(FeatureResolver featureResolver, Context context) {
        super(featureResolver);
        this.context = context;
    }

    @Override
    protected AnalyticsProvider build() {
        return buildComponent();
    }

    /**
     * Protected, so a subclass can return a different provider.
     */
    protected AnalyticsProvider buildComponent() {
        return DaggerAnalyticsComponent.builder()
                .setContext(context)
                .build();
    }
}
