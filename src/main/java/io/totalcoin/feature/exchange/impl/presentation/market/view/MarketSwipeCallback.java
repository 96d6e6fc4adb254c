package io.totalcoin.feature.exchange.impl.presentation.market.view;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.exchange.impl.presentation.market.view.adapter.MarketViewHolder;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeActionCallback;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeButton;

import java.util.List;

/**
 * Allows swiping only on MarketViewHolder rows and takes its buttons from the activity. The
 * superclass constructor calls createButtons, so activity is set before the callback is built.
 */
class MarketSwipeCallback extends SwipeActionCallback {

    static MarketActivity activity;

    protected MarketSwipeCallback(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof MarketViewHolder;
    }

    @Override
    public List<SwipeButton> createButtons() {
        return activity.createMenuItems();
    }
}
