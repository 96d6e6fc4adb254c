/*
 * Exposes the analytics tracker that a built analytics component supplies.
 */
package io.totalcoin.lib.core.analytics.provider;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

public interface AnalyticsProvider {

    AnalyticsTracker getTracker();

}
