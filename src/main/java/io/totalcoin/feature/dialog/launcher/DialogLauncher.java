package io.totalcoin.feature.dialog.launcher;

import android.app.Activity;

/**
 * Shows or hides a feature dialog for the given activity.
 */
public interface DialogLauncher {

    /** The conversion (display) currency picker. Stands for the launch and start names
     * outside the OTC screens. */
    void show(Activity activity);

    /**
     * The OTC fiat picker (CoinSearchDialog) that the OTC screens' currency menu opens. Stands for
     * their showCurrencyDialog, openCurrencySelection and (in the OTC screens) launch names.
     */
    void hide(Activity activity);
}
