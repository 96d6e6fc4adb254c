package io.totalcoin.lib.core.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Compares the old and new rows of a {@link RendererAdapter}: the same row has the same view type
 * and title; its content is unchanged only when the item equals the old one.
 */
public class RenderableItemDiffCallback extends DiffUtil.Callback {

    private List<? extends RenderableItem> oldItems = Collections.emptyList();
    private List<? extends RenderableItem> newItems = Collections.emptyList();

    void setItems(List<? extends RenderableItem> oldItems, List<? extends RenderableItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        RenderableItem oldItem = oldItems.get(oldPosition);
        RenderableItem newItem = newItems.get(newPosition);
        return oldItem.getViewType() == newItem.getViewType()
                && String.valueOf(oldItem.getTitle()).equals(String.valueOf(newItem.getTitle()));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).equals(newItems.get(newPosition));
    }
}
