/*
 * Reports a conversion currency change as an analytics event.
 */
package io.totalcoin.feature.currency.tracking;

public interface ConversionTracker {

    void trackCurrencyChange();
}
