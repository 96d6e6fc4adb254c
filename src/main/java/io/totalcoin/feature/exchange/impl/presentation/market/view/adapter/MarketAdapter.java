/*
 * Feeds Crypto rows to a RecyclerView through MarketViewHolder instances that all share one click
 * listener. Whole lists arrive through setItems, which fully refreshes on the first fill and diffs
 * with ItemDiffCallback afterwards. Single live updates go through updateItem, which replaces the
 * row carrying the same code in place.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Collections;
import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter<MarketViewHolder> {

    private List<Crypto> items;
    private final ItemClickListener<Crypto> itemClickListener;

    public MarketAdapter(ItemClickListener<Crypto> itemClickListener) {
        super();
        // Set here, before any observer registers, because RecyclerView rejects the change
        // afterwards. Ids come from the code's hash, so a coin keeps its id across refreshes.
        setHasStableIds(true);
        this.itemClickListener = ObjectUtils.requireNonNull(itemClickListener);
        this.items = Collections.emptyList();
    }

    @Override
    @NonNull
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(MarketViewHolder.layoutRes,
                parent, false);
        return new MarketViewHolder(itemClickListener, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getCode().hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Crypto getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<Crypto> items) {
        // An empty current list leaves nothing to diff against. Otherwise the diff is computed and
        // dispatched while the field still holds the old list, and only then is the field
        // replaced.
        if (this.items.isEmpty()) {
            this.items = CollectionUtils.copyList(items);
            notifyDataSetChanged();
        } else {
            ItemDiffCallback diffCallback = new ItemDiffCallback(this.items, items);
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
            this.items = CollectionUtils.copyList(items);
        }
    }

    public void updateItem(Crypto upd) {
        int position = -1;

        for(int i=0; i < this.items.size(); i++) {
            Crypto val = items.get(i);

            if(items.get(i).getCode().equals(upd.getCode())) {
                // Copies the shown percent change into the incoming object, so after the swap the
                // row's item carries both the new and the previous value. An update whose code is
                // absent is dropped, not inserted.
                upd.setPreviousPercentChange(val.getPercentChange());
                position = i;
                break;
            }
        }

        if(position != -1) {
            this.items.set(position, upd);
            notifyItemChanged(position);
        }
    }
}
