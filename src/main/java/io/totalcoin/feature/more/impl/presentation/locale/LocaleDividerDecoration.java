/*
 * Draws a divider under each row of a RecyclerView, spanning the list's width minus its left and
 * right padding, in the divider colour.
 */
package io.totalcoin.feature.more.impl.presentation.locale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.R;

@SuppressWarnings({"WeakerAccess"})
public class LocaleDividerDecoration extends RecyclerView.ItemDecoration {

    // Created once per decoration and given new bounds for each row.
    private Drawable divider;

    LocaleDividerDecoration(Context context) {
        final int dividerColor = ContextCompat.getColor(context, R.color.divider);
        divider = new ColorDrawable(dividerColor);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are visited, so lines are drawn for on-screen rows only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);

            parent.getChildAdapterPosition(child);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int dividerTop = child.getBottom() + params.bottomMargin;
            // A ColorDrawable has no intrinsic height and reports -1, so max gives 1: each line is
            // one pixel high, starting just under the child's bottom margin.
            final int dividerBottom = dividerTop + Math.max(divider.getIntrinsicHeight(), 1);

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(canvas);
        }
    }
}
