/*
 * Declares one tracking call for each of four button taps.
 */
package io.totalcoin.feature.otc.impl.analytics;

public interface OtcAnalytics {

    void trackBuyButtonTap();
    void trackDealsButtonTap();
    void trackCreateOfferButtonTap();
    void trackSellButtonTap();
}
