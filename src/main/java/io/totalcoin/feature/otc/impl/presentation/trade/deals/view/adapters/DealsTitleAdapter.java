/*
 * Renders a title row for a deals list whose only changing part is a divider. Each TitleItem
 * carries a hidden flag, and binding shows or removes the divider view found in the row layout.
 * The item's layout id doubles as its view type, which ties items to this renderer's layout.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class DealsTitleAdapter extends ItemRenderer<DealsTitleAdapter.TitleItem, DealsTitleAdapter.TitleViewHolder> {

    public DealsTitleAdapter(Context context) {
        super(TitleItem.layoutId, context);
    }

    @Override
    public TitleViewHolder createViewHolder(ViewGroup parent) {
        return new TitleViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(TitleItem item, TitleViewHolder holder, int position) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
        holder.divider.setVisibility(item.isHidden() ? View.GONE : View.VISIBLE);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private View divider;

        public TitleViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder, so binding only has to toggle visibility.
            divider = itemView.findViewById(R.id.deals_title_hr);
        }
    }


    public static class TitleItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_deals_title;

        private final boolean hidden;

        public TitleItem(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isHidden() {
            return hidden;
        }

        /**
         * Returns the layout id as text, so every title item reports the same title.
         */
        @Override
        public String getTitle() {
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}
