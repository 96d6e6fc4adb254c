/*
 * Line chart preset for coin prices. The description and both Y axes are hidden, X grid lines are
 * off and the plot is drawn edge to edge. Drag, scale and pinch zoom are enabled, and a marker
 * bound to a crypto code is attached on request.
 */
package io.totalcoin.feature.coin.impl.presentation.widgets.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * Provides customized {@link LineChart} for chart view
 */
public class BlueLineChartView extends LineChart {


    public BlueLineChartView(Context context) {
        super(context);
        initChart();
    }

    public BlueLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    @Override
    protected void onAttachedToWindow() {
        // Only outside the layout editor preview does LineChart's own attach handling run.
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    public void setMarketViewCryptoCode(String cryptoCode) {
        BlueMarkerView mv = new BlueMarkerView(getContext(), cryptoCode);
        mv.setChartView(this); // For bounds control
        setMarker(mv);
    }

    private void initChart() {
        Description description = getDescription();
        description.setEnabled(false);

        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(true);
        setPinchZoom(true);

        // Zero offsets on every side make the plotted area fill the whole view.
        setViewPortOffsets(0f, 0f, 0f, 0f);

        YAxis leftAxis = getAxisLeft();
        leftAxis.setEnabled(false);


        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = getXAxis();
        xAxis.setDrawGridLines(false);

        // A Y scale capped at 1 blocks vertical zoom, while X may zoom up to four times.
        getViewPortHandler().setMaximumScaleY(1);
        getViewPortHandler().setMaximumScaleX(4);

    }
}
