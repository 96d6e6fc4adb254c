/*
 * Feature-scoped Dagger component that serves the onboarding Launcher through the LauncherProvider
 * contract.
 */
package io.totalcoin.feature.onboarding.impl.di;

import dagger.Component;

import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@PerFeature
@Component
public interface LauncherComponent extends LauncherProvider {

}
