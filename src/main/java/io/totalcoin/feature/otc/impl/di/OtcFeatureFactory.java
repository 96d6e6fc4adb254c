/*
 * Overrides the holder's build to create the feature component: the required AnalyticsProvider is
 * obtained through getFeature and handed to the builder, and the built OtcFeatureComponent is
 * returned as the OtcFeature.
 */
package io.totalcoin.feature.otc.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.lib.core.analytics.provider.AnalyticsProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class OtcFeatureFactory extends SingletonFeatureHolder<OtcFeature> {

    public OtcFeatureFactory(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected OtcFeature build()  {
        return DaggerFeatureComponent.builder()
                .setModule(getFeature(AnalyticsProvider.class))
                .build();
    }

}
