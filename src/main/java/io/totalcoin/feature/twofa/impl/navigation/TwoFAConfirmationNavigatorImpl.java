/*
 * Implements the two-factor launcher by handing the call to the confirmation activity's static
 * intent factory, so callers get an Intent carrying the requested type without referencing the
 * activity class.
 */
package io.totalcoin.feature.twofa.impl.navigation;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.twofa.api.launcher.TwoFaLauncher;
import io.totalcoin.feature.twofa.impl.presentation.view.TwoFAConfirmationActivity;

public class TwoFAConfirmationNavigatorImpl implements TwoFaLauncher {

    @Override
    public Intent createIntent(Context context, int type) {
        return TwoFAConfirmationActivity.createIntent(context, type);
    }
}
