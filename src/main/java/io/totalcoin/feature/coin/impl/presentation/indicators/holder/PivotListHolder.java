/*
 * Collapsible section holder made of a header text and a nested list of pivot indicators fed
 * through a PivotIndicatorAdapter. Tapping the header flips the list between expanded and
 * collapsed with ViewAnimations, which reaches the header and the list through the HasViews
 * getters.
 */
package io.totalcoin.feature.coin.impl.presentation.indicators.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.models.PivotIndicators;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter.PivotIndicatorAdapter;
import io.totalcoin.lib.core.ui.animation.HasViews;
import io.totalcoin.lib.core.ui.util.ViewAnimations;

import java.util.List;

public class PivotListHolder extends RecyclerView.ViewHolder implements HasViews {

    private TextView headerTextView;
    private RecyclerView recyclerView;

    private PivotIndicatorAdapter adapter;

    public PivotListHolder(View view) {
        super(view);

        headerTextView = view.findViewById(CoinResources.id.header_text_view);
        recyclerView = view.findViewById(CoinResources.id.recycle_view);
        adapter = new PivotIndicatorAdapter();

        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // list. The list starts GONE, so the toggle below always takes the expand branch, without
        // animation.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);

        headerTextView.setOnClickListener(this::onHeaderClick);
        toggleList(false);
    }

    private void onHeaderClick(View view) {
        toggleList(true);
    }

    @Override
    public View getItemView() {
        return recyclerView;
    }

    @Override
    public TextView getTextView() {
        return headerTextView;
    }

    public void bind(List<PivotIndicators> pivotData, String cryptoCode) {
        adapter.setItems(pivotData, cryptoCode);
    }

    /**
     * The current visibility picks the direction: a visible list collapses, and any other state
     * expands.
     */
    private void toggleList(boolean animate) {
        boolean isVisible = recyclerView.getVisibility() == View.VISIBLE;
        if (isVisible) {
            ViewAnimations.collapseItem(this, animate);
        } else {
            ViewAnimations.expandItem(this, animate);
        }
    }
}
