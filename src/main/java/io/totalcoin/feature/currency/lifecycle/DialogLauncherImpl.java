/*
 * Routes the launcher calls to dialogs: show opens the currency dialog and hide opens the coin
 * search dialog, both casting the activity to FragmentActivity, so any other Activity throws
 * ClassCastException.
 */
package io.totalcoin.feature.currency.lifecycle;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.dialog.launcher.DialogLauncher;
import io.totalcoin.feature.currency.ui.dialog.CurrencyDialogFragment;
import io.totalcoin.feature.coins.search.ui.CoinSearchDialog;

public class DialogLauncherImpl implements DialogLauncher {

    @Override
    public void show(Activity activity) {
        CurrencyDialogFragment.show((FragmentActivity) activity);
    }

    @Override
    public void hide(Activity activity) {
        CoinSearchDialog.show((FragmentActivity) activity);
    }
}
