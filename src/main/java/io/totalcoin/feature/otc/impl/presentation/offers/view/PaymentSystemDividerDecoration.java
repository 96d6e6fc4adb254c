/*
 * Draws a thin divider under each visible row of the payment-system list. The divider is indented
 * past the icon column and runs to the right padding edge. It is drawn in onDraw and no offsets
 * are reserved, so it is painted beneath the item views in the space that follows each child.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.otc.impl.R;

public class PaymentSystemDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerInset;
    private final int dividerHeight;
    private final Drawable divider;

    /**
     * Resources are resolved once here, not on every draw.
     */
    PaymentSystemDividerDecoration(Context context) {

        Resources resources = context.getResources();

        final int accentColor = ContextCompat.getColor(context, R.color.divider);
        divider = new ColorDrawable(accentColor);

        dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height);

        // For example, with offset_medium at 16 px and payments_icon_size at 40 px, the inset is
        // 16 + 40 + 16 = 72 px, so the line starts at the text column.
        dividerInset = context.getResources().getDimensionPixelSize(R.dimen.offset_medium)
                + context.getResources().getDimensionPixelSize(R.dimen.payments_icon_size)
                + context.getResources().getDimensionPixelSize(R.dimen.offset_medium);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Compute layout boundaries
        final int left = parent.getPaddingLeft() + dividerInset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Render decoration below each visible child.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            // Determine top and bottom boundaries.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child's bottom margin and is dividerHeight tall. The
            // last visible child gets one too.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
