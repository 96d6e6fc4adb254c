/*
 * Records analytics events, either by bare name or as a prepared event.
 */
package io.totalcoin.lib.core.analytics.tracker;

import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;

public interface AnalyticsTracker {

    void track(String name);

    void track(AnalyticsEvent wrap);
}
