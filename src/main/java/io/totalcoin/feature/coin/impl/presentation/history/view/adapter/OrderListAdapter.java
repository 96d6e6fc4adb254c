/*
 * Adapts a flat list of OrderListItem rows to a RecyclerView, mixing day headers with orders.
 * getItemViewType returns a layout resource id as the view type. onCreateViewHolder inflates that
 * same id and picks DayViewHolder or OrderViewHolder from it. onBindViewHolder then passes either
 * the row's date or its order and currency, chosen by holder class, and setItems replaces the
 * whole list at once.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.R;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Given to every OrderViewHolder created here, so all order rows report taps to one listener.
     */
    private final ItemClickListener<OrderItem> listener;
    /**
     * A list owned by the adapter and filled only by setItems, so later changes to the list object
     * a caller passed in are not seen here.
     */
    private final List<OrderListItem> items;

    public OrderListAdapter(ItemClickListener<OrderItem> onOrderItemClickListener) {
        this.listener = requireNonNull(onOrderItemClickListener);
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself the layout id, so it can be inflated directly; attachToRoot is
        // false because RecyclerView attaches the row view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;
        if (viewType == R.layout.list_item_asset_order_day) {
            holder = new DayViewHolder(root);
        } else if (viewType == R.layout.list_item_asset_order) {
            holder = new OrderViewHolder(root, listener);
        } else {
            throw new IllegalStateException();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            ((DayViewHolder) holder).bindDate(items.get(position).getDateTime());
        } else if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(items.get(position).getOrderItem(), items.get(position).getCurrency());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Rows that are not orders, such as those built by OrderListItem.ofDate, use the day
        // header layout.
        if (!items.get(position).isOrder()) {
            viewType = R.layout.list_item_asset_order_day;
        } else if (items.get(position).isOrder()) {
            viewType = R.layout.list_item_asset_order;
        } else {
            throw new IllegalStateException();
        }
        return viewType;
    }

    public void setItems(List<OrderListItem> items) {
        this.items.clear();
        // Every row is dropped and re-added, so notifyDataSetChanged rebinds all visible holders
        // instead of animating single changes.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
