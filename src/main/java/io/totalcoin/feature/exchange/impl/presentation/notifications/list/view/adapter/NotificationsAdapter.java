/*
 * Feeds a RecyclerView with Notification rows, creating NotificationViewHolders that all share one
 * change listener. Items are keyed by name: stable ids come from the name's hash, and updates are
 * diffed with NotificationsDiffCallback, which also matches by name. setNotifications replaces the
 * list, using a full refresh while the current list is empty and a computed diff otherwise.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.exchange.impl.ExchangeAppResources;
import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    private final NotificationChangeListener listener;

    private List<Notification> notifications;

    public NotificationsAdapter(NotificationChangeListener listener) {
        // Stable ids must be set before the adapter is attached to a RecyclerView, so this is done
        // in the constructor.
        setHasStableIds(true);

        // Starting empty makes the first setNotifications take the full-refresh branch.
        this.notifications = Collections.emptyList();
        this.listener = ObjectUtils.requireNonNull(listener);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ExchangeAppResources.Layouts.list_item_notification, parent, false);
        return new NotificationViewHolder(listener, view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        holder.bind(notifications.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the name, matching areItemsTheSame, so an item keeps its id when
        // only its other fields change.
        return notifications.get(position).getName().hashCode();
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public Notification getItem(int position) {
        return notifications.get(position);
    }

    public void setNotifications(List<Notification> newNotifications) {
        if (this.notifications.isEmpty()) {
            this.notifications = CollectionUtils.copyList(newNotifications);

            notifyDataSetChanged();
        } else {
            // The diff is computed against the list still held, dispatched as fine-grained
            // notifications, and then the stored list is replaced. For example, going from old [A,
            // B] to new [B] dispatches one removal at position 0.
            NotificationsDiffCallback callback = new NotificationsDiffCallback(this.notifications, newNotifications);
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);

            this.notifications = CollectionUtils.copyList(newNotifications);
        }
    }
}
