/*
 * Adds 8 dp of space above the first row and below the last row of a RecyclerView; all other rows
 * get no extra offset.
 */
package io.totalcoin.feature.more.impl.presentation.currencies.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.ui.util.ViewHelper;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter there is no item count to find the last row, so no offsets are set.
        if (parent.getAdapter() != null) {

            final boolean hasTopSpacing = parent.getChildAdapterPosition(view) == 0;
            final boolean hasBottomSpacing = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

            // With one item, that item is both first and last
            // and gets both top and bottom spacing.
            if (hasTopSpacing) {
                // dpToPx turns 8 dp into pixels for the screen's density, so the gap has the same
                // physical size on all screens.
                outRect.top = ViewHelper.dpToPx(parent.getContext(), 8.0F);
            }
            if (hasBottomSpacing) {
                outRect.bottom = ViewHelper.dpToPx(parent.getContext(), 8.0F);
            }
        }
    }
}
