/*
 * Starts the onboarding tutorial, with a flag saying whether it runs on app launch.
 */
package io.totalcoin.feature.onboarding.api.navigation;

import android.content.Context;

public interface Launcher {

    void launch(Context context, boolean isShownOnLaunch);
}
