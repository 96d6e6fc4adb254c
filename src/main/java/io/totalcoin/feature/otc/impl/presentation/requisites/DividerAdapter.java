/*
 * Shows data-less divider rows; the requisites screen uses them around and between its sections.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

public class DividerAdapter extends ItemRenderer<DividerAdapter.DividerItem, DividerAdapter.DividerViewHolder> {

    /**
     * Both the layout and the view type come from DividerItem.layoutId.
     */
    DividerAdapter(Context context) {
        super(DividerItem.layoutId, context);
    }

    @Override
    public void bindViewHolder(DividerItem item, DividerViewHolder holder, int position) {
        // A divider has no data to bind
    }

    @Override
    public DividerViewHolder createViewHolder(ViewGroup parent) {
        return new DividerViewHolder(createItemView(parent));
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DividerItem implements RenderableItem {

        public static final int layoutId = R.layout.item_requisites_divider;

        @Override
        public String getTitle() {
            // Every divider has the same title and view type, so dividers differ only by their
            // place in the list.
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}
