/*
 * Renders the paging row shown below the transactions. A tap marks the row as loading, swaps the
 * button for a progress bar and forwards the click, with a null item, to the listener. bind
 * restores the same state from the row's loading flag, so a recycled holder shows the right
 * widget. The button text and outline take the confirm status color.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class NextAdapter extends ItemRenderer<NextAdapter.NextRow, NextAdapter.ViewHolder>
{
    /**
     * Required; called with a null item and the row's adapter position.
     */
    private final ItemClickListener<Void> itemClickListener;

    public static class NextRow implements RenderableItem
    {
        public static final int layoutRes = R.layout.history_next_row;
        /**
         * Set only by a tap; a NextRow built by the presenter starts false, so a re-render brings
         * the button back.
         */
        private boolean loading;

        @Override
        public String getTitle()
        {
            return String.valueOf(layoutRes);
        }

        @Override
        public int getViewType()
        {
            return layoutRes;
        }

        boolean isLoading()
        {
            return loading;
        }

        void setLoading(boolean loading)
        {
            this.loading = loading;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The row last bound; a tap records its loading state here so a later bind keeps the
         * spinner.
         */
        private NextRow row;
        private ProgressBar progressBar;
        private TextView nextButton;

        /**
         * One dp converted to pixels once per holder, used as the width of the button's outline.
         */
        private int strokeWidth;

        ViewHolder(View itemView)
        {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            this.nextButton = itemView.findViewById(R.id.next_text_view);
            strokeWidth = ViewHelper.dpToPx(itemView.getContext(), 1.0F);
            nextButton.setOnClickListener(this::onNextClicked);
        }

        private void onNextClicked(View view)
        {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 while the holder has no position, so such taps are
            // dropped.
            if(position > -1)
            {
                row.setLoading(true);
                nextButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                itemClickListener.onItemClick(null, position);
            }
        }

        void bind(NextRow row)
        {
            this.row = row;
            nextButton.setVisibility(row.isLoading() ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(row.isLoading() ? View.VISIBLE : View.GONE);

            int confirmColor = ContextCompat.getColor(getContext(), R.color.status_color_confirm);
            nextButton.setTextColor(confirmColor);
            // The button's background must be a GradientDrawable, or this cast throws; setStroke
            // colors its outline.
            GradientDrawable gradientDrawable = (GradientDrawable) nextButton.getBackground();
            gradientDrawable.setStroke(strokeWidth, confirmColor);
        }
    }

    public NextAdapter(Context context, ItemClickListener<Void> itemClickListener, int layoutRes)
    {
        super(layoutRes, context);
        this.itemClickListener = ObjectUtils.requireNonNull(itemClickListener);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent)
    {
        return new ViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(NextRow renderableItem, ViewHolder viewHolder, int i)
    {
        viewHolder.bind(renderableItem);
    }
}
