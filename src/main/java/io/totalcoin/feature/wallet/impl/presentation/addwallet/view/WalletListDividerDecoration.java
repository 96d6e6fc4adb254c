/*
 * Draws a thin divider below every visible row except the adapter's last one, starting to the
 * right of the row icon. The color and sizes come from resources and are read once in the
 * constructor.
 */
package io.totalcoin.feature.wallet.impl.presentation.addwallet.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;

public class WalletListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable dividerDrawable;
    private final int dividerHeight;
    private final int leftInset;

    WalletListDividerDecoration(Context context) {
        Resources resources = context.getResources();
        int dividerColor = ContextCompat.getColor(context, R.color.divider);
        dividerDrawable = new ColorDrawable(dividerColor);
        dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height);
        // The left inset is the large offset plus the icon size plus the medium offset; for
        // example, 16 + 40 + 8 px gives 64 px, so the line starts past the icon.
        leftInset = context.getResources().getDimensionPixelSize(R.dimen.offset_large)
                + context.getResources().getDimensionPixelSize(R.dimen.create_wallet_icon_size)
                + context.getResources().getDimensionPixelSize(R.dimen.offset_medium);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //noinspection ConstantConditions
        if (parent.getAdapter() == null) {
            // Without an adapter there is no item count, so the last-item check below cannot be
            // made.
            return;
        }

        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Compares each child's adapter position with the last index, so the final row never
            // gets a divider below it.
            boolean isLastItemInAdapter = parent.getChildAdapterPosition(child) == (parent.getAdapter().getItemCount() - 1);

            if (!isLastItemInAdapter) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the child's bottom margin, is dividerHeight tall,
                // and spans from the inset to the parent's right padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }
}
