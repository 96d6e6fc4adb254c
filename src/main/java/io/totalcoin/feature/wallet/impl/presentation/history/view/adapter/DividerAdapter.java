/*
 * Renders a plain divider between transactions of the same day; its rows carry no data, so the
 * holder keeps no views and binding does nothing.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class DividerAdapter extends ItemRenderer<DividerAdapter.DividerRow, DividerAdapter.ViewHolder>
{
    public static class DividerRow implements RenderableItem
    {
        /**
         * Both getTitle and getViewType return this id, so all divider rows look alike to the
         * adapter.
         */
        public static final int layoutRes = R.layout.history_divider;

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
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public DividerAdapter(int layoutRes, Context context)
    {
        super(layoutRes, context);
    }

    @Override
    public DividerAdapter.ViewHolder createViewHolder(ViewGroup parent)
    {
        return new ViewHolder(createItemView(parent));
    }

    /**
     * Nothing to bind; the inflated layout is shown as it is.
     */
    @Override
    public void bindViewHolder(DividerRow renderableItem, DividerAdapter.ViewHolder viewHolder, int position)
    {

    }
}
