/*
 * Exposes the splash feature's launcher to other modules through one accessor.
 */
package io.totalcoin.feature.splash.api.component;

import io.totalcoin.feature.splash.api.launcher.SplashLauncher;

public interface SplashComponentProvider {

    SplashLauncher getLauncher();

}
