/*
 * Row decoration that adds the same padding above and below every chat row.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;

/** Keeps a gap between the rows of the deal chat. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // Half of offset_medium in pixels; for example 16px gives 8.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.offset_medium) / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Each row gets spacing/2 at the top and at the bottom, so two neighbouring rows are
        // spacing apart: with spacing 8, that is 4 + 4. Integer division drops any odd remainder,
        // so spacing 7 gives 3 on each side.
        outRect.set(0, spacing / 2, 0, spacing / 2);
    }
}
