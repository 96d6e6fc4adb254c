/*
 * Analytics events of the exchange feature: a tap on portfolio.
 */
package io.totalcoin.feature.exchange.impl.analytics;

public interface ExchangeAnalytics {

    void trackPortfolioTap();
}
