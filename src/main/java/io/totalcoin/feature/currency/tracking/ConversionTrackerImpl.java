/*
 * Sends one fixed event name to the AnalyticsTracker per currency change; the tracker passes
 * through ObjectUtils.requireNonNull in the constructor, so a missing dependency fails at
 * construction rather than at the first event.
 */
package io.totalcoin.feature.currency.tracking;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ConversionTrackerImpl implements ConversionTracker {

    private final AnalyticsTracker analytics;

    public ConversionTrackerImpl(AnalyticsTracker analytics) {
        this.analytics = ObjectUtils.requireNonNull(analytics);
    }

    @Override
    public void trackCurrencyChange() {
        analytics.track("tc_other_change_conversion_currency");
    }
}
