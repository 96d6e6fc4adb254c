/*
 * Keeps a LinearLayout square by giving both sides the larger of its normally measured sides.
 */
package io.zalsarix.lib.core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout preview this returns without calling super.
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures normally first, then measures again with both specs EXACTLY at the larger side,
        // so 300×200 becomes 300×300.
        int beforeSide = Math.max(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(beforeSide, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(beforeSide, MeasureSpec.EXACTLY));
    }
}
