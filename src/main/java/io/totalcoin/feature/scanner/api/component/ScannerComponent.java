package io.totalcoin.feature.scanner.api.component;

import io.totalcoin.feature.scanner.api.navigation.ScannerNavigator;

/**
 * Component of the scanner feature exposing its {@link ScannerNavigator}.
 */
public interface ScannerComponent {
    /**
     * Get navigator instance
     *
     * @return api of navigator.
     */
    ScannerNavigator getNavigator();
}
