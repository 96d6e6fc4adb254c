/*
 * Callback through which list rows report a notification's id and its new enabled state.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter;

public interface NotificationChangeListener {
    void onItemChanged(int notificationId, boolean enabled);
}
