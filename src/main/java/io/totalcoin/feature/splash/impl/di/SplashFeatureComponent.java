/*
 * Component interface for the splash feature, scoped per feature and exposing only the launcher
 * accessor.
 */
package io.totalcoin.feature.splash.impl.di;

import dagger.Component;

import io.totalcoin.feature.splash.api.component.SplashComponentProvider;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface SplashFeatureComponent extends SplashComponentProvider {
}
