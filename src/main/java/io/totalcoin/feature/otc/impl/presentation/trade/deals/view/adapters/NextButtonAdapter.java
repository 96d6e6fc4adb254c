/*
 * Renders a single "next page" row that turns into a progress bar when tapped. The loading flag
 * lives on the NextButtonItem rather than on the holder, so a rebind after recycling shows the
 * state the tap set. The tap handler sets the flag and switches the two views directly, then calls
 * the listener with a null item and the adapter position. bind simply mirrors the flag onto the
 * text and the progress bar.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * Renders the button that loads the next page of deals.
 */
public class NextButtonAdapter extends ItemRenderer<NextButtonAdapter.NextButtonItem, NextButtonAdapter.NextButtonViewHolder> {

    private final ItemClickListener<Void> clickListener;

    /**
     * Instantiates a new NextButtonAdapter.
     *
     * @param context the context
     */
    public NextButtonAdapter(@NonNull final Context context, @NonNull final ItemClickListener<Void> clickListener) {
        super(NextButtonItem.LAYOUT_RES, context);
        this.clickListener = requireNonNull(clickListener);
    }

    @Override
    public void bindViewHolder(final @NonNull NextButtonItem item,
                               final @NonNull NextButtonViewHolder holder,
                               final int position) {
        holder.bind(item);
    }

    @Override
    public NextButtonViewHolder createViewHolder(final @NonNull ViewGroup parent) {
        return new NextButtonViewHolder(createItemView(parent), clickListener);
    }

    /**
     * Custom {@link RenderableItem} implementation.
     */
    public static class NextButtonItem implements RenderableItem {

        /**
         * The id serves as the view type and, as a string, as the title, so every NextButtonItem
         * has the same title.
         */
        @LayoutRes
        public static final int LAYOUT_RES = R.layout.list_item_deals_next;

        /**
         * False until a tap sets it. bind reads it to choose between the text and the progress
         * bar.
         */
        private boolean loading;

        @Override
        public String getTitle() {
            return String.valueOf(LAYOUT_RES);
        }

        @Override
        public int getViewType() {
            return LAYOUT_RES;
        }

        boolean isLoading() {
            return loading;
        }

        void setLoading(boolean loading) {
            this.loading = loading;
        }
    }

    /**
     * Custom {@link RecyclerView.ViewHolder} implementation for {@link NextButtonItem}s.
     */
    public static class NextButtonViewHolder extends RecyclerView.ViewHolder {

        private final TextView nextTextView;
        private final ProgressBar progressBar;
        private NextButtonItem item;

        NextButtonViewHolder(final @NonNull View itemView, final @NonNull ItemClickListener<Void> clickListener) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_bar);
            nextTextView = itemView.findViewById(R.id.next_text_view);

            nextTextView.setOnClickListener(v -> handleNextClick(clickListener, v));
        }

        /**
         * Taps without a valid adapter position (-1) are ignored. The flag and the views change
         * before the callback, so the row already shows loading when the listener runs.
         */
        private void handleNextClick(final @NonNull ItemClickListener clickListener, final @NonNull View view) {
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition > -1) {
                item.setLoading(true);
                nextTextView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                // The listener is typed Void, so null is its only possible item.
                clickListener.onItemClick(null, adapterPosition);
            }
        }

        void bind(final @NonNull NextButtonItem item) {
            this.item = item;

            // Exactly one of the two views is visible for either flag value.
            nextTextView.setVisibility(item.isLoading() ? GONE : VISIBLE);
            progressBar.setVisibility(item.isLoading() ? VISIBLE : GONE);
        }

    }
}
