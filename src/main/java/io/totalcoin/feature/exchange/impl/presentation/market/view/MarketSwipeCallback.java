package io.totalcoin.feature.exchange.impl.presentation.market.view;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.exchange.impl.presentation.market.view.adapter.MarketViewHolder;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeActionCallback;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeButton;

import java.util.List;

/**
 * Allows swiping only on MarketViewHolder rows and takes its buttons from the activity. The
 * constructor leaves activity unset, so it must be assigned before createButtons is called.
 */
class MarketSwipeCallback extends SwipeActionCallback {

    MarketActivity activity;

    protected MarketSwipeCallback() {
        super(null);
    }

    @Override
    protected boolean canSwipe(RecyclerView.v viewHolder) {
        return viewHolder instanceof MarketViewHolder;
    }

    @Override
    public List<SwipeButton> createButtons() {
        return activity.createMenuItems();
    }
}
