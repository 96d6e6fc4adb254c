/*
 * Chart point that carries a ChartData as its payload; getData is routed through getCoinPoint,
 * which casts the stored object back to ChartData, so callers get it typed.
 */
package io.totalcoin.feature.coin.impl.presentation.widgets.chart;

import com.github.mikephil.charting.data.Entry;

import io.totalcoin.feature.coin.impl.models.ChartData;

/**
 * Provide access to {@link ChartData} as {@link BlueChartEntry#getData()}
 */
public class BlueChartEntry extends Entry {

    @Override
    public Object getData() {
        return getCoinPoint();
    }

    public BlueChartEntry(float x, float y, ChartData data) {
        super(x, y, data);
    }

    public ChartData getCoinPoint() {
        return (ChartData) super.getData();
    }
}
