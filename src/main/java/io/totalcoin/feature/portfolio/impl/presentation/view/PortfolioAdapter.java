/*
 * Backs a RecyclerView list of Asset rows: the adapter holds the current list, inflates
 * PortfolioItemViewHolder rows and binds each Asset to one. setItems swaps the whole list and
 * redraws every row, while updateItem replaces one entry matched by coin code and redraws only
 * that row. Row ids are derived from the coin code, so setHasStableIds in the constructor and
 * getItemId must change together.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioItemViewHolder> {
    private final ItemClickListener<Asset> itemClickListener;
    private List<Asset> items;

    PortfolioAdapter(ItemClickListener<Asset> itemClickListener) {
        this.setHasStableIds(true);
        this.itemClickListener = ObjectUtils.requireNonNull(itemClickListener);
        this.items = Collections.emptyList();
    }

    @Override
    public PortfolioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(PortfolioItemViewHolder.layoutResId, parent, false);
        return new PortfolioItemViewHolder(this.itemClickListener, view);
    }

    @Override
    public void onBindViewHolder(PortfolioItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // An Asset keeps the same id across setItems calls as long as its coin code is unchanged,
        // which lets RecyclerView keep its row view.
        return items.get(position).getCoinCode().hashCode();
    }

    void updateItem(Asset item) {
        // Linear search by coin code: only the first match is replaced and notified, and an
        // unknown coin code changes nothing. Writing back with set means the stored list must be
        // mutable.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCoinCode().equals(item.getCoinCode())) {
                items.set(i, item);
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    List<Asset> getItems() {
        return CollectionUtils.copyList(items);
    }

    void setItems(List<Asset> data) {
        // Keeps the caller's list object itself, so later updateItem calls write into that same
        // list.
        this.items = data;
        this.notifyDataSetChanged();
    }

}
