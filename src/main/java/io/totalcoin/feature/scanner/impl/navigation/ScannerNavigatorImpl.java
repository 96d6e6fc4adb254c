/*
 * Builds an explicit Intent from the caller's context that opens ScannerActivity; starting it and
 * reading any result is up to the caller.
 */
package io.totalcoin.feature.scanner.impl.navigation;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.scanner.api.navigation.ScannerNavigator;
import io.totalcoin.feature.scanner.impl.presentation.view.ScannerActivity;

public class ScannerNavigatorImpl implements ScannerNavigator {

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, ScannerActivity.class);
    }

}
