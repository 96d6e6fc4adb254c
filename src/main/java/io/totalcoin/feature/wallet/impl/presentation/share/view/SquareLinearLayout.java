/*
 * LinearLayout that measures itself as a square whose side is the larger of its normally measured
 * width and height. ShareAddressActivity reads its width to size the QR code.
 */
package io.totalcoin.feature.wallet.impl.presentation.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // Inside the layout editor's preview, the parent's attach handling is skipped.
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After a first normal measure, the layout is measured again with both sides fixed to the
        // larger dimension; 300 by 200 becomes 300 by 300.
        int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
    }
}
