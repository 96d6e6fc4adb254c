/*
 * Holds the onboarding feature for the FeatureResolver. Its build hook creates a fresh
 * LauncherComponent, which callers use as a LauncherProvider.
 */
package io.totalcoin.feature.onboarding.impl.di;

import javax.inject.Singleton;

import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.lib.core.feature.SingletonFeatureHolder;

@Singleton
public class LauncherFeature extends SingletonFeatureHolder {

    public LauncherFeature(FeatureResolver featureResolver) {
        super(featureResolver);
    }

    @Override
    protected Object build() {
        return buildLauncher();
    }

    /**
     * Protected and typed as LauncherProvider, so a subclass can return a different provider.
     */
    protected LauncherProvider buildLauncher() {
        return LauncherComponentImpl.builder().build();
    }
}
