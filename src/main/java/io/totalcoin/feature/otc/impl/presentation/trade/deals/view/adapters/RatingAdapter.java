/*
 * Renders a rating prompt row with cancel and rate buttons and a rating bar. The holder is an
 * inner class so its buttons can call the renderer's listener. Both outcomes hide the row and
 * report an Integer with position 0. bindViewHolder reverses this on rebind, making the row
 * visible again and resetting the bar to the rating captured when the holder was built.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import static android.view.View.GONE;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Renders the deals rating prompt.
 */
public class RatingAdapter extends ItemRenderer<RatingAdapter.RatingItem, RatingAdapter.RatingViewHolder> {

    /**
     * Receives the chosen rating as its item, or 0 on cancel, always with position 0.
     */
    private final ItemClickListener<Integer> clickListener;

    public RatingAdapter(@NonNull final Context context, @NonNull final ItemClickListener<Integer> clickListener) {
        super(RatingItem.LAYOUT_RES, context);
        this.clickListener = requireNonNull(clickListener);
    }

    /**
     * Restores the row visibility and the initial rating bar value on a recycled holder.
     */
    @Override
    public void bindViewHolder(final @NonNull RatingItem item,
                               final @NonNull RatingViewHolder holder,
                               final int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        holder.ratingBar.setRating(holder.initialRating);
    }

    @Override
    public RatingViewHolder createViewHolder(final @NonNull ViewGroup parent) {
        return new RatingViewHolder(createItemView(parent));
    }

    /**
     * Custom {@link RenderableItem} implementation.
     */
    public static class RatingItem implements RenderableItem {

        @LayoutRes
        public static final int LAYOUT_RES = R.layout.list_item_deals_rating;

        @Override
        public String getTitle() {
            return String.valueOf(LAYOUT_RES);
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

    }

    /**
     * Custom {@link RecyclerView.ViewHolder} implementation for {@link RatingItem}s.
     */
    public class RatingViewHolder extends RecyclerView.ViewHolder {

        private final RatingBar ratingBar;
        /**
         * The bar's value from the inflated layout, read once in the constructor and restored on
         * every bind.
         */
        private final float initialRating;

        RatingViewHolder(final @NonNull View itemView) {
            super(itemView);

            final Button cancelButton = itemView.findViewById(R.id.cancel_button);
            final Button rateButton = itemView.findViewById(R.id.rate_button);
            ratingBar = itemView.findViewById(R.id.deals_rating_bar);
            initialRating = ratingBar.getRating();

            cancelButton.setOnClickListener(v -> handleCancelClick(itemView, v));
            rateButton.setOnClickListener(v -> handleRateClick(itemView, v));
        }

        /**
         * Cancel always hides the row and reports 0 as the rating, with position fixed at 0 rather
         * than the adapter position.
         */
        private void handleCancelClick(final @NonNull View itemView, final @NonNull View v) {
            itemView.setVisibility(GONE);
            clickListener.onItemClick(0, 0);
        }

        private void handleRateClick(final @NonNull View itemView, final @NonNull View v) {
            // The float rating is truncated toward zero: 3.5 reports 3, and 0.5 becomes 0, which
            // is ignored, so the row stays visible and nothing is reported.
            final int rating = (int) ratingBar.getRating();
            if (rating > 0) {
                itemView.setVisibility(GONE);
                clickListener.onItemClick(rating, 0);
            }
        }

    }
}
