/*
 * Exposes the onboarding Launcher so other features can obtain it.
 */
package io.totalcoin.feature.onboarding.api.di;

import io.totalcoin.feature.onboarding.api.navigation.Launcher;

public interface LauncherProvider {

    Launcher getLauncher();

}
