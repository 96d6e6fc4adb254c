/*
 * Reports promo-code activation to the AnalyticsTracker as a "tc_promo_activated" event.
 */
package io.totalcoin.feature.more.impl.promo;

import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AnalyticsPromoCodeTracker implements PromoCodeTracker {

    private final AnalyticsTracker analytics;

    public AnalyticsPromoCodeTracker(AnalyticsTracker analytics) {
        this.analytics = ObjectUtils.requireNonNull(analytics);
    }

    @Override
    public void logPromoActivated(String promoCode) {
        // The code is sent unchanged as the event's "code" parameter.
        analytics.track(new AnalyticsEvent("tc_promo_activated").putParam("code", promoCode));
    }
}
