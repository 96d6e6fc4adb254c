/*
 * Renders the analysis list from typed AnalysisItems. Each item is either a single crypto signal,
 * shown as a trend group, or the whole pivot list, shown as one group. getItemViewType returns the
 * item's own type, and that type chooses both the holder created and the cast used when binding.
 * setItems replaces the items and the label together, and the label becomes the pivot quote
 * currency unless the coin is a stable coin.
 */
package io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.models.CryptoSignals;
import io.totalcoin.feature.coin.impl.models.PivotIndicators;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.AnalysisItem;
import io.totalcoin.feature.coin.impl.presentation.indicators.holder.PivotListHolder;
import io.totalcoin.feature.coin.impl.presentation.indicators.holder.TrendHolder;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.Currencies;

import java.util.Collections;
import java.util.List;

public class AnalysisGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the types TechAnalysisFragment gives its AnalysisItems; a TYPE_TREND
     * item must carry a CryptoSignals object.
     */
    public static final int TYPE_TREND = 0;
    public static final int TYPE_PIVOTS = 1;

    private String cryptoCode;
    /**
     * Null until the first setItems call. The list is empty until then, so no pivot row is bound
     * with it.
     */
    private String label;
    private List<AnalysisItem> items;

    public AnalysisGroupAdapter(String cryptoCode) {
        items = Collections.emptyList();
        this.cryptoCode = cryptoCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TYPE_TREND:
                viewHolder = new TrendHolder(LayoutInflater.from(parent.getContext()).inflate(CoinResources.layout.list_item_group_indicated, parent, false));
                break;
            case TYPE_PIVOTS:
                viewHolder = new PivotListHolder(LayoutInflater.from(parent.getContext()).inflate(CoinResources.layout.list_item_group_simple, parent, false));
                break;
            default:
                // Any type other than the two constants stops here with an exception.
                throw new IllegalArgumentException("Unexpected behavior");
        }
        return viewHolder;
    }

    private AnalysisItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No default branch is needed here: onCreateViewHolder has already thrown for any other
        // type.
        switch (getItemViewType(position)) {
            case TYPE_TREND: {
                CryptoSignals signal = getItem(position).getData();
                ((TrendHolder) holder).bind(signal);
                break;
            }
            case TYPE_PIVOTS: {
                // cryptoCode must be non-null here. For example, if Currencies.stableCoins
                // contains the upper-cased code, the pivots are labelled "BTC"; otherwise they use
                // the label passed to setItems.
                List<PivotIndicators> pivots = getItem(position).getData();
                ((PivotListHolder) holder).bind(pivots, Currencies.stableCoins.contains(cryptoCode.toUpperCase()) ? "BTC" : label);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the label and the items together, then redraws every row.
     */
    public void setItems(List<AnalysisItem> items, String label) {
        this.label = label;
        this.items = CollectionUtils.copyList(items);
        notifyDataSetChanged();
    }
}
