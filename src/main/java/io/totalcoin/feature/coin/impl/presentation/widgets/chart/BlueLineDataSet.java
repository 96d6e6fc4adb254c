/*
 * Line data set styled for the coin chart, with an empty label passed to LineDataSet. It draws a
 * thin white line with no circles, values or icons, a filled area beneath it and a highlight
 * crosshair in both directions.
 */
package io.totalcoin.feature.coin.impl.presentation.widgets.chart;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.UiResources;

import java.util.List;

/**
 * Provides customized {@link LineDataSet} for current chart
 */
public class BlueLineDataSet extends LineDataSet {

    public BlueLineDataSet(Context context, List<Entry> values) {
        super(values, "");
        applyStyle(context);
    }


    private void applyStyle(Context context) {
        setHighLightColor(context.getResources().getColor(UiResources.Color.blue_chart_highlight));

        setHighlightLineWidth(1f);
        setDrawHorizontalHighlightIndicator(true);
        setDrawVerticalHighlightIndicator(true);

        setDrawValues(false);
        setDrawIcons(false);


        setColor(Color.WHITE);
        setDrawCircles(false);
        setLineWidth(1);
        setDrawCircleHole(false);
        setValueTextSize(9f);
        // Filling is switched on here; the look of the fill is chosen at the end of this method.
        setDrawFilled(true);
        setFormLineWidth(1f);
        setFormSize(15.f);

        // The fill uses a drawable on Lollipop and later and a plain color on older releases, as
        // decided by DeviceUtils.
        if (DeviceUtils.isLollipopOrLater()) {
            setFillDrawable(ContextCompat.getDrawable(context, UiResources.Drawable.background_blue_chart_line_data_set));
        } else {
            setFillColor(ContextCompat.getColor(context, UiResources.Color.blue_chart_background));
        }
    }
}
