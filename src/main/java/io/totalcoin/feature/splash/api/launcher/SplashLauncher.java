/*
 * Contract for starting the splash screen from any given Android context.
 */
package io.totalcoin.feature.splash.api.launcher;

import android.content.Context;

public interface SplashLauncher {

    void launch(Context context);

}
