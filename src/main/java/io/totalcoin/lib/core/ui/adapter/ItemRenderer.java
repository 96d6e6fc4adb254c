package io.totalcoin.lib.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the rows of one view type (its layout id) for a {@link RendererAdapter}.
 * {@link #bindViewHolder} stands for the bind, bindItem and onBindViewHolder names, and
 * {@link #createViewHolder} for the newViewHolder and inflateViewHolder names.
 */
public abstract class ItemRenderer<I extends RenderableItem, VH extends RecyclerView.ViewHolder> {

    private final int layoutId;
    private final Context context;

    public ItemRenderer(int layoutId, Context context) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Context getContext() {
        return context;
    }

    public View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(I item, VH holder, int position);
}
