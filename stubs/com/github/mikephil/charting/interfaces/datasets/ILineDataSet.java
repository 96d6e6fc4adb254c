/*
 * Stand-in for MPAndroidChart's ILineDataSet
 * (com.github.mikephil.charting.interfaces.datasets.ILineDataSet), which no registry serves: only
 * the members the app and this stand-in use.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/** A line's entries (in x order) and how it is drawn. */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** Recomputes the bounds below from the entries. */
    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    /** In dp. */
    float getLineWidth();

    boolean isDrawFilledEnabled();

    /** The fill below the line; null for a plain {@link #getFillColor()} fill. */
    Drawable getFillDrawable();

    int getFillColor();

    int getHighLightColor();

    /** In dp. */
    float getHighlightLineWidth();

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();
}
