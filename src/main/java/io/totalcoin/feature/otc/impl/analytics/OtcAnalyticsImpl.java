/*
 * Implements the tap-tracking interface by passing a fixed event name to the injected tracker.
 * Each method has its own name, takes no parameters and keeps no state beyond the tracker.
 */
package io.totalcoin.feature.otc.impl.analytics;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class OtcAnalyticsImpl implements OtcAnalytics {

    private final AnalyticsTracker tracker;

    public OtcAnalyticsImpl(AnalyticsTracker tracker) {
        // The tracker goes through ObjectUtils.requireNonNull before it is stored, and every track
        // method then uses it.
        this.tracker = ObjectUtils.requireNonNull(tracker);
    }

    @Override
    public void trackBuyButtonTap() {
        tracker.track("tc_otc_tap_on_buy_button");
    }

    @Override
    public void trackDealsButtonTap() {
        tracker.track("tc_otc_tap_on_deals_button");
    }

    @Override
    public void trackCreateOfferButtonTap() {
        tracker.track("tc_otc_tap_on_create_offer_button");
    }

    @Override
    public void trackSellButtonTap() {
        tracker.track("tc_otc_tap_on_sell_button");
    }
}
