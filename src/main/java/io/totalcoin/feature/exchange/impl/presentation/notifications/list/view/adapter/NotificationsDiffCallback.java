/*
 * Tells DiffUtil how two notification lists relate: rows are the same item when their names are
 * equal, and unchanged when Notification.equals holds. The adapter builds one per update from its
 * current list and the incoming one.
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter;

import androidx.recyclerview.widget.DiffUtil;

import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.lib.core.base.support.CollectionUtils;

import java.util.List;

public class NotificationsDiffCallback extends DiffUtil.Callback {

    private final List<Notification> oldList;
    private final List<Notification> newList;

    NotificationsDiffCallback(List<Notification> oldItems, List<Notification> newItems) {
        this.oldList = CollectionUtils.copyList(oldItems);
        this.newList = CollectionUtils.copyList(newItems);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity by name, consistent with the adapter's getItemId, so a renamed entry counts as
        // one removal plus one insertion rather than a change.
        return newList.get(newItemPosition).getName().equals(oldList.get(oldItemPosition).getName());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Same-named rows that fail equals are dispatched as changes, which makes the adapter
        // rebind that row.
        return newList.get(newItemPosition).equals(oldList.get(oldItemPosition));
    }
}
