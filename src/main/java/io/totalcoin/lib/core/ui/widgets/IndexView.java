/*
 * Draws a single up or down arrow icon centered in the view. The arrow is tinted with the positive
 * color when growing, the negative color when not, or white when neutral. initialize loads the
 * colors, filters and drawables from resources once and reads the grow and bordered attributes.
 * setGrow then picks the arrow and, for bordered views, the matching background, and asks for a
 * redraw. onDraw tints and centers whichever arrow was last chosen. Outside edit mode no arrow is
 * chosen until setGrow is called, so until then the view shows only its background.
 */
package io.totalcoin.lib.core.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.ViewHelper;

/**
 * Widget to draw up or down arrow based on grow setting
 */

public class IndexView extends View {

    /**
     * grow selects both the arrow and its tint; when neutral is true it overrides the tint with
     * white whatever grow is.
     */
    private boolean grow;
    private boolean neutral;

    private int negativeColor;
    private int positiveColor;

    private ColorFilter negativeFilter;
    private ColorFilter positiveFilter;
    private ColorFilter neutralFilter;

    /**
     * Read once from XML; it decides whether setGrow swaps backgrounds, and the bordered
     * backgrounds are loaded only when it is true.
     */
    private boolean bordered;

    private Drawable emptyBackground;

    private Drawable borderedUpBackground;
    private Drawable borderedDownBackground;

    private Drawable arrowUpIcon;
    private Drawable arrowDownIcon;

    /**
     * Arrow currently drawn; it stays null until setGrow runs, and while it is null onDraw draws
     * nothing.
     */
    private Drawable arrowIcon;


    public IndexView(Context context) {
        super(context);
        initialize(null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * In edit mode the superclass attach step is skipped.
     */
    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable arrIco = arrowIcon;
        if (arrIco == null){
            return;
        }
        // The filter is applied at draw time, so a change to grow or neutral shows on the next
        // invalidate.
        arrIco.setColorFilter(getArrowColorFilter());
        int w = arrIco.getIntrinsicWidth();
        int h = arrIco.getIntrinsicHeight();
        // Centers the icon at its intrinsic size: a 48x48 view with a 24x24 icon gives offsets of
        // 12 and bounds 12..36 on both axes; an icon larger than the view gets negative offsets.
        int centerX = getWidth() / 2 - w / 2;
        int centerY = getHeight() / 2 - h / 2;
        arrIco.setBounds(
                centerX, centerY,
                centerX + w, centerY + h
        );
        arrIco.draw(canvas);
    }

    /**
     * Toggle between up and down arrow
     *
     * @param grow true -> up, false -> down
     */
    public void setGrow(boolean grow) {
        this.grow = grow;
        arrowIcon = grow ? arrowUpIcon : arrowDownIcon;

        // Non-bordered views keep the empty background set in initialize.
        if (bordered) {
            setBackground(grow ? borderedUpBackground : borderedDownBackground);
        }
        invalidate();
    }

    /**
     * Initialize all specific widget properties
     *
     * @param attrs the attribute set handler
     */
    private void initialize(AttributeSet attrs) {
        positiveColor = ContextCompat.getColor(getContext(),
                UiResources.ColorIds.market_positive_index);
        negativeColor = ContextCompat.getColor(getContext(),
                UiResources.ColorIds.market_negative_index);

        // SRC_IN replaces the icon's colors with the filter color while keeping the icon's alpha
        // shape.
        positiveFilter = new PorterDuffColorFilter(positiveColor, PorterDuff.Mode.SRC_IN);
        negativeFilter = new PorterDuffColorFilter(negativeColor, PorterDuff.Mode.SRC_IN);
        neutralFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        arrowUpIcon = ViewHelper.getDrawable(getContext(), UiResources.DrawableIds.ic_index_arrow_up);
        arrowDownIcon = ViewHelper.getDrawable(getContext(), UiResources.DrawableIds.ic_index_arrow_down);

        emptyBackground = ContextCompat.getDrawable(getContext(), UiResources.DrawableIds.background_index_view_empty);
        // Without attributes, as in the code-only constructor, grow and bordered stay false.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, UiResources.StyleableIds.IndexView, 0, 0);
            try {
                grow = a.getBoolean(UiResources.StyleableIds.IndexView_grow, false);
                bordered = a.getBoolean(UiResources.StyleableIds.IndexView_bordered, false);
            } finally {
                a.recycle();
            }
        }
        if (!bordered) {
            setBackground(emptyBackground);
        } else {
            borderedUpBackground = ContextCompat.getDrawable(getContext(), UiResources.DrawableIds.background_index_view_bordered_up);
            borderedDownBackground = ContextCompat.getDrawable(getContext(), UiResources.DrawableIds.background_index_view_bordered_down);

        }
        // An arrow is chosen here only in edit mode, so the layout preview shows the XML grow
        // value; at runtime callers must call setGrow.
        if (isInEditMode()) {
            setGrow(grow);
        }
    }

    /**
     * Return correct color based on widget's state (positive/negative/neutral)
     *
     * @return the color filter for the arrow
     */
    private ColorFilter getArrowColorFilter() {
        // neutral takes precedence over grow; otherwise grow gives the positive filter and not
        // growing gives the negative one.
        return neutral ? neutralFilter :
                grow ? positiveFilter : /* negative */ negativeFilter;
    }
}
