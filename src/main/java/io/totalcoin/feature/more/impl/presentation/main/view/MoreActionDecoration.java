/*
 * Item decoration for the actions list that pads every row and draws a thin divider below each row
 * except the last. getItemOffsets supplies the padding, and onDraw paints the dividers under the
 * rows. Both use sizes read once from resources in the constructor.
 */
package io.totalcoin.feature.more.impl.presentation.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources.Colors;
import io.totalcoin.feature.more.impl.AppResources.Dimens;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class MoreActionDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int dividerHeight;
    /**
     * Icon width plus the gap before the name, so each divider starts where the name text begins
     * rather than at the list edge.
     */
    private final int leftOffset;
    private final int verticalOffset;

    MoreActionDecoration(Context context) {
        Resources resources = context.getResources();
        int dividerColor = ContextCompat.getColor(context, Colors.more_divider);

        divider = new ColorDrawable(dividerColor);
        dividerHeight = resources.getDimensionPixelOffset(Dimens.divider_height);

        int iconSize = resources.getDimensionPixelOffset(Dimens.more_action_image_size);
        int iconOffset = resources.getDimensionPixelOffset(Dimens.more_action_name_h_offset);

        leftOffset = iconSize + iconOffset;
        // 8dp in pixels. It serves as both the top and bottom padding of a row and as the
        // divider's distance below that row.
        verticalOffset = ViewHelper.dpToPx(context, 8.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each row gets verticalOffset above and below, so neighbouring rows are two offsets
        // apart. At 8dp on a 2x screen that is 16px on each side, a 32px gap.
        outRect.top = verticalOffset;
        outRect.bottom = verticalOffset;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter there is no item count to tell which row is last, so nothing is
        // drawn.
        if (parent.getAdapter() == null) {
            return;
        }

        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View currentView = parent.getChildAt(i);
            int currentIndex = parent.getChildAdapterPosition(currentView);

            // Uses the adapter position, not the child index, so only the real last item of the
            // data skips its divider, however far the list is scrolled.
            boolean lastChild = currentIndex == parent.getAdapter().getItemCount() - 1;
            if (!lastChild) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) currentView.getLayoutParams();
                // Places the divider at the end of this row's bottom padding, halfway through the
                // gap between two rows. With a 16px offset and a row ending at y=100, the line
                // runs from y=116 to 116 plus dividerHeight.
                int top = currentView.getBottom() + params.bottomMargin + verticalOffset;
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
