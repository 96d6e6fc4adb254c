/*
 * Dagger module that binds Launcher to LauncherImpl. @PerFeature makes the owning component keep a
 * single instance.
 */
package io.totalcoin.feature.onboarding.impl.di;

import dagger.Module;
import dagger.Provides;

import io.totalcoin.feature.onboarding.api.navigation.Launcher;
import io.totalcoin.feature.onboarding.impl.navigation.LauncherImpl;
import io.totalcoin.lib.core.base.di.scope.PerFeature;

@Module
public class LauncherModule {

    @Provides
    @PerFeature
    static Launcher provideLauncher(){
        return new LauncherImpl();
    }
}
