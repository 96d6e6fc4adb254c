/*
 * Launches the splash screen by delegating to SplashActivity.start, which replaces the current
 * task with the splash activity.
 */
package io.totalcoin.feature.splash.impl.navigation;

import android.content.Context;

import io.totalcoin.feature.splash.api.launcher.SplashLauncher;
import io.totalcoin.feature.splash.impl.presentation.SplashActivity;

public class SplashLauncherImpl implements SplashLauncher {

    @Override
    public void launch(Context context) {
        SplashActivity.start(context);
    }

}
