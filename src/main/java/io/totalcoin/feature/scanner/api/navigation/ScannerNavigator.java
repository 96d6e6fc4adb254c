package io.totalcoin.feature.scanner.api.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Callers get the scanner Intent here instead of referencing the activity class.
 */
public interface ScannerNavigator {

    /**
     * Creates an intent that opens the scanner screen.
     *
     * @param context context the intent is created with
     */
    Intent createIntent(Context context);
}
