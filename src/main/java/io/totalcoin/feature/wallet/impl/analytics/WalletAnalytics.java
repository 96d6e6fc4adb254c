/*
 * Wallet analytics events: creation, sharing, get and send taps, and the chosen send method; all
 * but trackShare take a code.
 */
package io.totalcoin.feature.wallet.impl.analytics;

public interface WalletAnalytics {

    void trackCreate(String code);

    void trackShare();

    void trackGetButtonTap(String code);

    void trackSendButtonTap(String code);

    void trackSendByAddress(String code);

    void trackSendByQr(String code);

    void trackSendByPhone(String code);
}
