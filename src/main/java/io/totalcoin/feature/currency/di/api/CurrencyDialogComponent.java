/*
 * Widens DialogLauncherProvider with the conversion tracker, so a caller holding this type reaches
 * both.
 */
package io.totalcoin.feature.currency.di.api;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.currency.tracking.ConversionTracker;

public interface CurrencyDialogComponent extends DialogLauncherProvider {

    ConversionTracker tracker();
}
