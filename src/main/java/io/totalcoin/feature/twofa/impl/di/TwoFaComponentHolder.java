/*
 * Holds the two-factor feature for the feature resolver; build creates a new dependency-free
 * TwoFaComponent, and any reuse is left to SingletonFeatureHolder.
 */
package io.totalcoin.feature.twofa.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.twofa.api.component.TwoFaComponentProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class TwoFaComponentHolder extends SingletonFeatureHolder<TwoFaComponentProvider> {

    public TwoFaComponentHolder(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected TwoFaComponentProvider build() {
        return TwoFaComponent.builder()
            .build();
    }

}
