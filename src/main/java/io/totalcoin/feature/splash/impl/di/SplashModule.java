/*
 * Declares how the splash launcher is built: each provider call returns a new SplashLauncherImpl,
 * while the PerFeature scope lets a component keep one.
 */
package io.totalcoin.feature.splash.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.splash.api.launcher.SplashLauncher;
import io.totalcoin.feature.splash.impl.navigation.SplashLauncherImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public interface SplashModule {

    @Provides
    @PerFeature
    static SplashLauncher provideLauncher() {
        return new SplashLauncherImpl();
    }

}
