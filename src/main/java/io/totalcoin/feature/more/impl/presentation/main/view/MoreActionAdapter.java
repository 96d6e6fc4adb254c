/*
 * Adapter for the fixed list of more-screen actions, with each row identified by its action id
 * rather than its position. The constructor builds the list once and its size never changes. Only
 * an item's notification text can change, through setNotification, which then rebinds that row.
 * Clicks are handled by MoreActionViewHolder, which passes the row's action id and position to the
 * listener given here.
 */
package io.totalcoin.feature.more.impl.presentation.main.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources.Layouts;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import java.util.Arrays;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MoreActionAdapter extends RecyclerView.Adapter<MoreActionViewHolder> {

    private final ItemClickListener<Integer> listener;
    private final List<MoreActionItem> items;

    MoreActionAdapter(ItemClickListener<Integer> listener) {
        // Stable ids let the RecyclerView match rows across changes. getItemId returns the action
        // id, which is unique within this list.
        setHasStableIds(true);
        // security, language, currency, promo, affiliate program, live chat, system messages, rate app, log out
        items = Arrays.asList(
                new MoreActionItem(7, null),
                new MoreActionItem(0, null),
                new MoreActionItem(1, null),
                new MoreActionItem(4, null),
                new MoreActionItem(10, null),
                new MoreActionItem(2, null),
                new MoreActionItem(13, null),
                new MoreActionItem(3, null),
                new MoreActionItem(5, null));
        this.listener = requireNonNull(listener);
    }

    @Override
    @NonNull
    public MoreActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(Layouts.list_item_more_actions, parent, false);
        return new MoreActionViewHolder(listener,rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreActionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Delegates to the base implementation, which does a full bind through the two-argument
     * overload, so payloads never cause a partial update.
     */
    @Override
    public void onBindViewHolder(@NonNull MoreActionViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Walks the list to the first item whose id equals action, stores the text there and notifies
     * that index. Example: action 13 sits at index 6, so row 6 is rebound and shows the new value.
     */
    public void setNotification(@MoreAction int action, String value) {
        int position = 0;
        for (MoreActionItem item : items) {
            if (item.getItemId() == action) {
                item.setNotification(value);
                break;
            }
            position++;
        }
        notifyItemChanged(position);
    }
}
