/*
 * Draws a thin coloured line under each attached contact row, indented from the left, except under
 * the row holding the adapter's last item. The constructor resolves the colour, the height and the
 * fixed inset once, so each draw pass only computes bounds. onDraw visits only the children
 * currently laid out, not every adapter item.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts.view.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.util.ViewHelper;

public class ContactDividerDecoration extends RecyclerView.ItemDecoration {

  private final Drawable divider;
  private final int dividerHeight;
  private final int inset;

  public ContactDividerDecoration(final Context context) {
    Resources resources = context.getResources();

    @ColorInt int color = ContextCompat.getColor(context, R.color.divider);
    divider = new ColorDrawable(color);
    dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height);
    // The 86 dp inset is converted to pixels once here and reused on every draw.
    inset = ViewHelper.dpToPx(context, 86.0F);
  }

  @Override
  public void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
    // Without an adapter there is no item count to find the last item, so nothing is drawn.
    if (parent.getAdapter() == null) {
      return;
    }

    // Starts after the left padding plus the inset and ends at the right padding, so every divider
    // shares the same horizontal span.
    final int left = parent.getPaddingLeft() + inset;
    final int right = parent.getWidth() - parent.getPaddingRight();

    // A divider goes under every child except the one showing the last adapter item.
    for (int index = 0; index < parent.getChildCount(); index++) {
      final View child = parent.getChildAt(index);
      // This compares adapter positions, not child indices. A child being removed reports -1,
      // which never equals the last index, so it still gets a divider.
      final boolean isLastItem = parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;

      if (!isLastItem) {
        final RecyclerView.LayoutParams params
            = (RecyclerView.LayoutParams) child.getLayoutParams();

        // The divider starts below the child's bottom margin and is dividerHeight tall. No item
        // offsets are set, so it draws over whatever lies there.
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + dividerHeight;

        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
      }
    }
  }
}
