/*
 * Renders the header row at the top of the history list, which shows the coin name. When the row
 * is marked expanded, as the presenter does for an empty history, the row also shows its second
 * text view and fills the list's height.
 */
package io.totalcoin.feature.wallet.impl.presentation.history.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class CryptoNameAdapter extends ItemRenderer<CryptoNameAdapter.CryptoNameRow, CryptoNameAdapter.ViewHolder>
{
    public static class CryptoNameRow implements RenderableItem
    {
        /**
         * getViewType and getTitle both come from this layout id, so every header row yields the
         * same title.
         */
        public static final int layoutRes = R.layout.history_crypto_name_row;
        private final String name;
        /**
         * True when the header should show its subtitle and stretch to the parent's height.
         */
        private final boolean expanded;

        public CryptoNameRow(String name, boolean expanded)
        {
            this.name = name;
            this.expanded = expanded;
        }

        String getName()
        {
            return this.name;
        }

        boolean isExpanded()
        {
            return this.expanded;
        }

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

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView subtitleView;


        ViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.history_crypto_name);
            subtitleView = itemView.findViewById(R.id.history_transaction_text);
        }
    }

    public CryptoNameAdapter(int layoutRes, Context context)
    {
        super(layoutRes, context);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent)
    {
        return new ViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(CryptoNameRow renderableItem, ViewHolder viewHolder, int position)
    {
        viewHolder.nameView.setText(renderableItem.getName());
        viewHolder.subtitleView.setVisibility(renderableItem.isExpanded() ? View.VISIBLE : View.GONE);

        // The height is set on each bind because a recycled holder may still carry the other
        // mode's height.
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        params.height = renderableItem.isExpanded() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
