/*
 * Turns wallet user actions into analytics events sent through one AnalyticsTracker. Most methods
 * build an AnalyticsEvent with a fixed tc_wallet_ name and a code parameter. The three send-method
 * choices share one event name and differ only in a type parameter, while sharing sends a bare
 * event name.
 */
package io.totalcoin.feature.wallet.impl.analytics;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.totalcoin.lib.core.analytics.event.AnalyticsEvent;
import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

public class WalletAnalyticsImpl implements WalletAnalytics {

    private final AnalyticsTracker tracker;

    public WalletAnalyticsImpl(AnalyticsTracker tracker) {
        // The tracker goes through requireNonNull once here, and the track methods then use the
        // field directly.
        this.tracker = requireNonNull(tracker);
    }

    @Override
    public void trackCreate(String code) {
        tracker.track(new AnalyticsEvent("tc_wallet_create")
                .putParam("code", requireNonNull(code)));
    }

    @Override
    public void trackShare() {
        // Uses the String overload of track with no parameters, and the name lacks the tc_wallet_
        // prefix the other events carry.
        tracker.track("share");
    }

    @Override
    public void trackGetButtonTap(String code) {
        tracker.track(new AnalyticsEvent("tc_wallet_tap_get_button")
                .putParam("code", requireNonNull(code)));
    }

    @Override
    public void trackSendButtonTap(String code) {
        tracker.track(new AnalyticsEvent("tc_wallet_tap_send_button")
                .putParam("code", requireNonNull(code)));
    }

    @Override
    public void trackSendByAddress(String code) {
        // Same event name as trackSendByQr and trackSendByPhone; only the type value differs:
        // address, QR (upper case) or phone.
        tracker.track(new AnalyticsEvent("tc_wallet_choose_send_method")
                .putParam("code", requireNonNull(code))
                .putParam("type", "address"));
    }

    @Override
    public void trackSendByQr(String code) {
        tracker.track(new AnalyticsEvent("tc_wallet_choose_send_method")
                .putParam("code", requireNonNull(code))
                .putParam("type", "QR"));
    }

    @Override
    public void trackSendByPhone(String code) {
        tracker.track(new AnalyticsEvent("tc_wallet_choose_send_method")
                .putParam("code", requireNonNull(code))
                .putParam("type", "phone"));
    }
}
