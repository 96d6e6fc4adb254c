/*
 * Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components.MarkerView),
 * which no registry serves: only the members the app and this stand-in use.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view drawn by the chart beside the highlighted value. Subclasses fill it in
 * {@link #refreshContent} and place it by {@link #getOffset()}.
 */
public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    /** Inflates the layout resource as the marker's content. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** The chart whose bounds keep the marker inside. */
    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }

    /** Called before each draw with the highlighted entry; measures the marker with its new content. */
    public void refreshContent(Entry entry, Highlight highlight) {
        measureAndLayout();
    }

    /** Where the marker's top-left corner sits relative to the value; (0, 0) by default. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /** Draws the marker at the value's pixel position, moved by the offset and kept inside the chart. */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = posX + offset.x;
        float y = posY + offset.y;
        if (chartView != null) {
            x = Math.min(x, chartView.getWidth() - getWidth());
            y = Math.min(y, chartView.getHeight() - getHeight());
        }
        x = Math.max(x, 0f);
        y = Math.max(y, 0f);
        int saved = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void measureAndLayout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
