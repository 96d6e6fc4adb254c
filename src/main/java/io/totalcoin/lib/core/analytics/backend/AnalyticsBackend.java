/*
 * Contract for a destination that receives each tracked analytics event.
 */
package io.totalcoin.lib.core.analytics.backend;

import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;

public interface AnalyticsBackend {

    void send(AnalyticsEvent event);
}
