/*
 * Configures ItemTouchHelper for vertical drag reordering with swiping turned off. A long press
 * starts a drag, and each time the dragged row moves over another, both adapter positions are
 * passed to the ItemMoveListener.
 */
package io.totalcoin.feature.wallet.impl.presentation.walletsettings.drag;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public ItemMoveCallback(@NonNull ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        recyclerView = requireNonNull(recyclerView);
        viewHolder = requireNonNull(viewHolder);

        // Only up and down drags are allowed; a swipe flag of 0 enables no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                      @NonNull RecyclerView.ViewHolder target) {
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the drag carries on from
        // the target position.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // swiping is not supported
    }
}
