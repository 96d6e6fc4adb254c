/*
 * Popup shown at a highlighted chart point, inflated from a layout holding a price view and a time
 * view. Each refresh fills both from the point's ChartData, showing a BTC amount or a fiat amount
 * depending on the crypto code given at construction.
 */
package io.totalcoin.feature.coin.impl.presentation.widgets.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import io.totalcoin.lib.core.base.support.Currencies;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.util.Formatters;

import org.joda.time.DateTime;

/**
 * Provides content view for marker
 * <p>
 * Extends {@link MarkerView}.
 */
public class BlueMarkerView extends MarkerView {


    private TextView priceValueView;
    private TextView priceTimeView;

    private String cryptoCode;


    public BlueMarkerView(Context context, String cryptoCode) {
        super(context, UiResources.Layout.widget_chart_blue_marker_view);
        priceValueView = (TextView) findViewById(UiResources.Id.price_value);
        priceTimeView = (TextView) findViewById(UiResources.Id.price_time);
        this.cryptoCode = cryptoCode;
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        // Entries of other types leave the previous texts in place.
        if (entry instanceof BlueChartEntry) {
            bindEntry(((BlueChartEntry) entry));
        }

        super.refreshContent(entry, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker up by its full height and left by a quarter of its width, so it sits
        // above the point; a 200 by 80 marker gets offset (-50, -80), with integer division
        // dropping any remainder.
        return new MPPointF(-(getWidth() / 4), -getHeight());
    }

    private void bindEntry(BlueChartEntry entry) {
        // Codes in the stable coin set, compared upper-cased, show the BTC price; every other code
        // shows the fiat price in the point's conversion currency.
        if (Currencies.stableCoins.contains(cryptoCode.toUpperCase())) {
            priceValueView.setText(Formatters.formatAmount(entry.getCoinPoint().getBtcPrice(), "BTC"));
        } else {
            priceValueView.setText(NumberFormatter.formatFiat(entry.getCoinPoint().getPrice(), entry.getCoinPoint().getConversionCurrency()));
        }
        priceTimeView.setText(Formatters.formatDateTime(new DateTime(entry.getCoinPoint().getDate())));
    }
}
