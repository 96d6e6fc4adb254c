/*
 * Builds the support feature's SupportSource for SingletonFeatureHolder. It resolves AppComponent
 * through getFeature and passes it to a new DaggerSupportComponent.
 */
package io.totalcoin.feature.support.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class SupportHolder extends SingletonFeatureHolder<SupportSource> {

    public SupportHolder(FeatureResolver resolver) {
        super(resolver);
    }

    @Override
    protected SupportSource build() {
        return getSupport();
    }


    /**
     * Each call creates a new component, and with it a separate cached Support.
     */
    protected SupportSource getSupport() {

        return DaggerSupportComponent.builder()
                .setModule(getFeature(AppComponent.class))
                .build();
    }
}
