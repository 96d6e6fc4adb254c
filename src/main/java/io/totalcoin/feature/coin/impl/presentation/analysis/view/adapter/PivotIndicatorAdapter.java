/*
 * Binds a list of pivot indicators and one coin code into PivotHolder rows, all of one view type.
 * setItems replaces both values and redraws the rows. Every row is bound with the same code.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.models.PivotIndicators;
import io.totalcoin.feature.coin.impl.presentation.indicators.holder.PivotHolder;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class PivotIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PivotIndicators> items = Collections.emptyList();
    /**
     * Starts empty, and setItems keeps it non-null through nullToEmpty.
     */
    private String cryptoCode = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createPivotHolder, so this cast holds.
        bindPivotHolder((PivotHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because the adapter has one row type.
        return createPivotHolder(parent, viewType);
    }

    public PivotHolder createPivotHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(CoinResources.layout.view_pivot_indicator, parent, false);
        return new PivotHolder(v);
    }

    public void bindPivotHolder(PivotHolder holder, int position) {
        holder.bind(items.get(position), cryptoCode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both values are replaced and every row is redrawn.
     */
    public void setItems(List<PivotIndicators> items, String cryptoCode) {
        this.items = CollectionUtils.copyList(items);
        this.cryptoCode = StringUtils.nullToEmpty(cryptoCode);
        notifyDataSetChanged();
    }
}
