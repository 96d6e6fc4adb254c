/*
 * Contract that builds, but does not start, the two-factor screen's intent.
 */
package io.totalcoin.feature.twofa.api.launcher;

import android.content.Context;
import android.content.Intent;

public interface TwoFaLauncher {

    Intent createIntent(Context context, int attempts);
}
