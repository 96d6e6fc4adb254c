package io.totalcoin.feature.dialog.launcher;

import android.app.Activity;

/**
 * Shows or hides a feature dialog for the given activity.
 */
public interface DialogLauncher {

    void show(Activity activity);

    void hide(Activity activity);
}
