/*
 * Holds the splash feature for the feature resolver; build creates a new dependency-free
 * SplashComponent, and any reuse of it is left to SingletonFeatureHolder.
 */
package io.totalcoin.feature.splash.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class SplashComponentHolder extends SingletonFeatureHolder<SplashComponentProvider> {

    public SplashComponentHolder(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected SplashComponentProvider build() {
        return SplashComponent.builder()
            .build();
    }

}
