/*
 * Exposes a feature's DialogLauncher for opening its dialogs.
 */
package io.totalcoin.feature.dialog.api;

import io.totalcoin.feature.dialog.launcher.DialogLauncher;

public interface DialogLauncherProvider {

    DialogLauncher launcher();
}
