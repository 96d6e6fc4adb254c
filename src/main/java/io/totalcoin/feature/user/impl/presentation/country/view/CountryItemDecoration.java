/*
 * Adds 16 dp of space above the list's first row and below its last, leaving the other rows
 * untouched; CountryActivity attaches it to its list.
 */
package io.totalcoin.feature.user.impl.presentation.country.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.ui.util.ViewHelper;

public class CountryItemDecoration extends RecyclerView.ItemDecoration {

    // Extra space above the first and below the last item
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null) {
            // A row with no adapter position yet reports -1 here, so it gets no extra space.
            boolean isFirstItem = parent.getChildAdapterPosition(view) == 0;
            boolean isLastItem = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
            // First is checked before last, so in a one-row list only the top offset is set.
            if (isFirstItem) {
                outRect.top = ViewHelper.dpToPx(parent.getContext(), 16F);
            } else {
                if (isLastItem) {
                    outRect.bottom = ViewHelper.dpToPx(parent.getContext(), 16F);
                }
            }
        }
    }
}
