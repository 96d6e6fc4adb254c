/*
 * Holder for one group of trading signals: a title, a colored trend summary with an indicator
 * image, and a collapsible nested list of the group's signals. bind turns the group's name and
 * compound value into a label, color, text and drawable, then hands the signals to a
 * SignalAdapter. Tapping the header row toggles the list with ViewAnimations, which reaches the
 * list and the title through the HasViews getters.
 */
package io.totalcoin.feature.coin.impl.presentation.indicators.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.models.CryptoSignals;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.adapter.SignalAdapter;
import io.totalcoin.lib.core.ui.animation.HasViews;
import io.totalcoin.lib.core.ui.util.ViewAnimations;

public class TrendHolder extends RecyclerView.ViewHolder implements HasViews {

  private TextView trendText;
  private ImageView colorIndicator;
  private TextView trendResume;
  private RecyclerView signalsRecyclerView;

  private SignalAdapter signalAdapter;

  public TrendHolder(View view) {
    super(view);

    trendText = view.findViewById(CoinResources.id.trend_indicators_text_view);
    colorIndicator = view.findViewById(CoinResources.id.color_indicator);
    trendResume = view.findViewById(CoinResources.id.trend_indicators_resume);
    signalsRecyclerView = view.findViewById(CoinResources.id.signals_recycle_view);

    signalAdapter = new SignalAdapter();

    // The signals list starts GONE, so the constructor's toggle takes the expand branch without
    // animation.
    signalsRecyclerView.setNestedScrollingEnabled(false);
    signalsRecyclerView.setVisibility(View.GONE);
    signalsRecyclerView.setAdapter(signalAdapter);

    view.findViewById(CoinResources.id.signal_header_item)
        .setOnClickListener(this::onHeaderClick);

    toggleSignals(false);
  }

  private void onHeaderClick(View view) {
    toggleSignals(true);
  }

  @Override
  public View getItemView() {
    return signalsRecyclerView;
  }

  @Override
  public TextView getTextView() {
    return trendText;
  }

  public void bind(CryptoSignals signals) {
    // The raw name is shown first and then replaced by a resource label. "trendIndicators" and any
    // unknown name get the trend label, and "reversalIndicators" gets the reversal one. A null
    // name throws a NullPointerException in the switch.
    trendText.setText(signals.getName());

    Resources resources = itemView.getContext().getResources();

    String mainTextValue = resources.getString(CoinResources.string.asset_trend_indicators_label);
    switch (signals.getName()) {
      case "trendIndicators":
        mainTextValue = resources.getString(CoinResources.string.asset_trend_indicators_label);
        break;
      case "reversalIndicators":
        mainTextValue = resources.getString(CoinResources.string.asset_reversal_indicators_label);
        break;
    }
    trendText.setText(mainTextValue);

    // Color and text default to the flat values, so an unrecognized compound reads as flat, while
    // a null compound throws in the switch. For example, "SHORT" gives the short color, the short
    // text and the short indicator drawable.
    int color = resources.getColor(CoinResources.color.flat_indicator);
    String trend = resources.getString(CoinResources.string.asset_trade_flat);

    switch (signals.getCompound()) {
      case "EXTRA_LONG":
        color = resources.getColor(CoinResources.color.extra_long);
        trend = resources.getString(CoinResources.string.asset_trade_extra_long);
        colorIndicator.setImageDrawable(resources.getDrawable(CoinResources.drawable.extra_long_indicator));
        break;
      case "LONG":
        color = resources.getColor(CoinResources.color.long_indicator);
        trend = resources.getString(CoinResources.string.asset_trade_long);
        colorIndicator.setImageDrawable(resources.getDrawable(CoinResources.drawable.long_indicator));
        break;
      case "FLAT":
        color = resources.getColor(CoinResources.color.flat_indicator);
        trend = resources.getString(CoinResources.string.asset_trade_flat);
        colorIndicator.setImageDrawable(resources.getDrawable(CoinResources.drawable.flat_indicator));
        break;
      case "SHORT":
        color = resources.getColor(CoinResources.color.short_indicator);
        trend = resources.getString(CoinResources.string.asset_trade_short);
        colorIndicator.setImageDrawable(resources.getDrawable(CoinResources.drawable.short_indicator));
        break;
      case "EXTRA_SHORT":
        color = resources.getColor(CoinResources.color.extra_short_indicator);
        trend = resources.getString(CoinResources.string.asset_trade_extra_short);
        colorIndicator.setImageDrawable(resources.getDrawable(CoinResources.drawable.extra_short_indicator));
        break;
    }

    trendResume.setTextColor(color);
    trendResume.setText(trend);

    // Replaces the signals wholesale and notifies a full change, so the nested list redraws every
    // row.
    signalAdapter.setSignals(signals.getIndicators());
    signalAdapter.notifyDataSetChanged();
  }

  /**
   * Collapses when the list is visible and expands otherwise; only header taps animate.
   */
  private void toggleSignals(boolean animate) {
    if (signalsRecyclerView.getVisibility() == View.VISIBLE) {
      ViewAnimations.collapseItem(this, animate);
    } else {
      ViewAnimations.expandItem(this, animate);
    }
  }
}
