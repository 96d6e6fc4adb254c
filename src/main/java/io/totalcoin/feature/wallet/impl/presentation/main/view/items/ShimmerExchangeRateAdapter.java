/*
 * Placeholder for the exchange-rate row while data is loading. ShimmerExchangeRateItem holds
 * nothing but its layout. Each holder starts the shimmer animation and wires the sort icon to
 * WalletListener.onHistoryClicked, as the loaded rate row does. Because bindViewHolder is empty,
 * all setup happens in the holder's constructor.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ShimmerExchangeRateAdapter extends ItemRenderer<ShimmerExchangeRateAdapter.ShimmerExchangeRateItem, ShimmerExchangeRateAdapter.ShimmerExchangeRateViewHolder> {

    private final WalletListener presenter;

    public ShimmerExchangeRateAdapter(Context context, WalletListener presenter) {
        super(ShimmerExchangeRateItem.layoutId, context);
        this.presenter = ObjectUtils.requireNonNull(presenter);
    }

    @Override
    public ShimmerExchangeRateViewHolder createViewHolder(ViewGroup parent) {
        return new ShimmerExchangeRateViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(ShimmerExchangeRateItem item, ShimmerExchangeRateViewHolder viewHolder, int position) {
        //None
    }

    public static class ShimmerExchangeRateItem implements RenderableItem {
        public static final int layoutId = R.layout.list_item_exchange_rate_shimmer;

        @Override
        public String getTitle() {
            // The title is the layout id turned into text, a constant shared by every instance of
            // this item.
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }

    class ShimmerExchangeRateViewHolder extends RecyclerView.ViewHolder {

        ShimmerExchangeRateViewHolder(View view) {
            super(view);
            ShimmerFrameLayout shimmer = view.findViewById(R.id.shimmer);
            // The shimmer is started once per holder at creation, not on each bind, so a recycled
            // holder keeps animating; nothing in this class stops it.
            shimmer.startShimmer();
            // The sort icon stays clickable during loading and fires the same callback as the
            // loaded rate row.
            view.findViewById(R.id.sort_wallets_image_view).setOnClickListener(this::onSortClicked);
        }

        private void onSortClicked(View view) {
            presenter.onHistoryClicked();
        }
    }
}
