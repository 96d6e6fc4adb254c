/*
 * Sets up an MPAndroidChart line chart as a bare line with no description, axes or padding. Touch
 * and dragging are on and scaling is off. A marker appears only after setMarketViewCryptoCode
 * attaches a CryptoMarkerView built for a given coin code.
 */
package io.zalsarix.feature.coin.impl.presentation.widgets.chart

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.github.mikephil.charting.charts.LineChart

import marker.CryptoMarkerView

class BlueLineChartView : LineChart {

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {

        description.isEnabled = false
        setDrawMarkers(true)

        // Enable touch gestures
        setTouchEnabled(true)
        // Enable dragging, disable scaling
        setDragEnabled(true)
        setScaleEnabled(false)

        // Zero offsets let the plotted line reach every edge of the view.
        setViewPortOffsets(0f, 0f, 0f, 0f)

        axisLeft.isEnabled = false
        axisRight.isEnabled = false
        xAxis.isEnabled = false
    }

    override fun onAttachedToWindow() {
        if (isInEditMode.not()) {
            super.onAttachedToWindow()
        }
    }

    fun setMarketViewCryptoCode(cryptoCode: String) {
        // Create a custom MarkerView
        val markerView = CryptoMarkerView(context, cryptoCode)
        markerView.id = View.generateViewId()
        // The marker keeps a back-reference to this chart.
        markerView.chartView = this
        marker = markerView // Set the marker to the chart
    }
}
