/*
 * Draws a colored divider line beneath each visible RecyclerView row except the adapter's last
 * item, inset 80dp from the left. Color, height and inset are resolved once in the constructor,
 * and onDraw only moves the bounds of one shared drawable for each row.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class DividerDecoration
        extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int leftOffset;
    private final int dividerHeight;

    public DividerDecoration(Context context) {
        Resources res = context.getResources();
        @ColorInt int color = ContextCompat.getColor(context, R.color.divider);
        divider = new ColorDrawable(color);
        dividerHeight = res.getDimensionPixelOffset(R.dimen.divider_height);
        leftOffset = ViewHelper.dpToPx(context, 80.0f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // Compares the adapter position with the last index, so with 10 items the row at
            // position 9 gets no divider. The loop runs over attached children, whose indexes
            // differ from adapter positions once the list is scrolled.
            boolean isLast = parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
            if (!isLast) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();

                // The line starts just below the child's bottom margin and is dividerHeight pixels
                // tall.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                divider.setBounds(leftOffset, top, child.getWidth(), bottom);
                divider.draw(canvas);
            }
        }
    }
}
