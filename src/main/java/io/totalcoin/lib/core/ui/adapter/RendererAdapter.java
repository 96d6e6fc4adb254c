/*
 * Holds the rows and one renderer per view type: each row's view type is looked up as a layout id
 * in the renderer map, and that renderer creates the holder and binds the row. Renderers must be
 * registered before rows of their type are shown. Rows are replaced either all at once with
 * replaceItems or through a DiffUtil pass in setItemsWithDiff.
 */
package io.totalcoin.lib.core.ui.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are drawn by the {@link ItemRenderer} registered for their view
 * type.
 */
public class RendererAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by layout id, so registering a renderer whose id is already present replaces the
     * earlier one.
     */
    private final SparseArray<ItemRenderer> renderers = new SparseArray<>();
    private final List<RenderableItem> items = new ArrayList<>();

    public void registerRenderer(ItemRenderer renderer) {
        renderers.put(renderer.getLayoutId(), renderer);
    }

    public void registerRenderers(List<? extends ItemRenderer> renderers) {
        for (ItemRenderer renderer : renderers) {
            registerRenderer(renderer);
        }
    }

    public void registerRendererArray(ItemRenderer... renderers) {
        for (ItemRenderer renderer : renderers) {
            registerRenderer(renderer);
        }
    }

    /**
     * Returns the live list, and changes made through it send no notification.
     */
    public List<RenderableItem> getItems() {
        return items;
    }

    public RenderableItem getItem(int position) {
        return items.get(position);
    }

    public void replaceItems(List<? extends RenderableItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItemsWithDiff(List<? extends RenderableItem> newItems, RenderableItemDiffCallback callback) {
        // The copy keeps the old rows available to the callback, because items is cleared and
        // refilled below.
        callback.setItems(new ArrayList<>(items), newItems);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        items.clear();
        items.addAll(newItems);
        // Updates are dispatched only after items holds the new rows, so the binds they trigger
        // read the new list.
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type in items needs a registered renderer, since SparseArray.get returns null
        // for an unknown key.
        return renderers.get(viewType).createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RenderableItem item = items.get(position);
        renderers.get(item.getViewType()).bindViewHolder(item, holder, position);
    }
}
