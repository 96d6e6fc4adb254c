/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart), which no
 * registry serves: only the members the app calls, drawing plain lines on the Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as a line through its entries, scaled to the data's bounds inside the view
 * less the view-port offsets, with its fill below. When touch is enabled, touching or dragging
 * highlights the entry nearest in x: highlight lines and the marker are drawn at it. No axes,
 * labels, legend or description are drawn; there is no animation, zoom or pan.
 */
public class LineChart extends View {

    private static final int FILL_ALPHA = 85;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private LineData data;
    private MarkerView marker;
    private boolean touchEnabled = true;
    private Highlight highlight;

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Whether touching highlights values. */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        // no pan here
    }

    public void setScaleEnabled(boolean enabled) {
        // no zoom here
    }

    public void setPinchZoom(boolean enabled) {
        // no zoom here
    }

    /** Pixels left free around the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortHandler.setOffsets(left, top, right, bottom);
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public LineData getData() {
        return data;
    }

    /** Shows the data, dropping any highlight. */
    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /** Call after the data changed: drops the highlight, whose entry may be gone, and redraws. */
    public void notifyDataSetChanged() {
        highlight = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            path.reset();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                if (j == 0) {
                    path.moveTo(pixelX(entry.getX()), pixelY(entry.getY()));
                } else {
                    path.lineTo(pixelX(entry.getX()), pixelY(entry.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);
        }
        drawHighlight(canvas, density);
    }

    /** The area between the line (in {@link #path}) and the bottom of the drawing area. */
    private void drawFill(Canvas canvas, ILineDataSet set) {
        Path fill = new Path(path);
        float bottom = getHeight() - viewPortHandler.offsetBottom();
        fill.lineTo(pixelX(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom);
        fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saved = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) viewPortHandler.offsetLeft(), (int) viewPortHandler.offsetTop(),
                    (int) (getWidth() - viewPortHandler.offsetRight()), (int) bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            fillPaint.setColor(set.getFillColor());
            fillPaint.setAlpha(FILL_ALPHA);
            canvas.drawPath(fill, fillPaint);
        }
    }

    private void drawHighlight(Canvas canvas, float density) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        ILineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        float x = pixelX(highlight.getX());
        float y = pixelY(highlight.getY());
        linePaint.setColor(set.getHighLightColor());
        linePaint.setStrokeWidth(set.getHighlightLineWidth() * density);
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(x, viewPortHandler.offsetTop(), x, getHeight() - viewPortHandler.offsetBottom(), linePaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(viewPortHandler.offsetLeft(), y, getWidth() - viewPortHandler.offsetRight(), y, linePaint);
        }
        if (marker != null) {
            marker.refreshContent(findEntry(set, highlight.getX()), highlight);
            marker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // keeps a surrounding pager from taking the drag
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            highlight = nearest(event.getX());
            invalidate();
        }
        return true;
    }

    /** The highlight of the entry nearest in x to the pixel, over all sets. */
    private Highlight nearest(float pixelX) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry entry = set.getEntryForIndex(j);
                float distance = Math.abs(pixelX(entry.getX()) - pixelX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return best;
    }

    private static Entry findEntry(ILineDataSet set, float x) {
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == x) {
                return set.getEntryForIndex(j);
            }
        }
        return null;
    }

    private float pixelX(float x) {
        float left = viewPortHandler.offsetLeft();
        float width = getWidth() - left - viewPortHandler.offsetRight();
        float range = data.getXMax() - data.getXMin();
        return range == 0f ? left + width / 2f : left + (x - data.getXMin()) / range * width;
    }

    private float pixelY(float y) {
        float top = viewPortHandler.offsetTop();
        float height = getHeight() - top - viewPortHandler.offsetBottom();
        float range = data.getYMax() - data.getYMin();
        return range == 0f ? top + height / 2f : top + (data.getYMax() - y) / range * height;
    }
}
