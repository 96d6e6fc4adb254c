/*
 * Draws a thin colored line under every visible row of a RecyclerView, starting at a fixed left
 * inset and running to the row's width. The height and color come from resources, and the 80 dp
 * inset is converted to pixels once in the constructor, so onDraw only positions and paints one
 * shared ColorDrawable per child.
 */
package io.totalcoin.feature.portfolio.impl.presentation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.portfolio.impl.R;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public final class PortfolioDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Drawable divider;
    private final int leftInset;

    public PortfolioDividerDecoration(@NonNull Context context) {
        Resources resources = context.getResources();
        dividerHeight = resources.getDimensionPixelSize(R.dimen.divider_height);
        int dividerColor = ContextCompat.getColor(context, R.color.divider);
        divider = new ColorDrawable(dividerColor);
        leftInset = ViewHelper.dpToPx(context, 80);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        int left = 0;
        final int childCount = parent.getChildCount();
        canvas.save();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge and extends dividerHeight pixels down, so
            // it falls just below each row, the last visible one included.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            int right = child.getWidth();
            left = leftInset;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }
}
