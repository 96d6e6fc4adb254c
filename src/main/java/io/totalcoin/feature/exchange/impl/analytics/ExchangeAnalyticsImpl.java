/*
 * Sends the portfolio tap event through the injected tracker under a fixed event name; the tracker
 * passes through ObjectUtils.requireNonNull when constructed.
 */
package io.totalcoin.feature.exchange.impl.analytics;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ExchangeAnalyticsImpl implements ExchangeAnalytics {

    private final AnalyticsTracker tracker;

    public ExchangeAnalyticsImpl(AnalyticsTracker tracker) {
        this.tracker = ObjectUtils.requireNonNull(tracker);
    }

    @Override
    public void trackPortfolioTap() {
        tracker.track("t\u0441_broker_tap_on_portfolio");
    }
}
