/*
 * Row holder that shows one pivot indicator's name and its value, formatted for the given crypto
 * code.
 */
package io.totalcoin.feature.coin.impl.presentation.indicators.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.models.PivotIndicators;
import io.totalcoin.lib.core.base.support.NumberFormatter;
import io.totalcoin.lib.core.ui.util.Formatters;

public class PivotHolder extends RecyclerView.ViewHolder {

  private TextView indicatorName;
  private TextView indicatorValue;

  public PivotHolder(View view) {
    super(view);
    indicatorName = view.findViewById(CoinResources.id.pivot_indicators);
    indicatorValue = view.findViewById(CoinResources.id.pivot_indicators_value);
  }


  public void bind(PivotIndicators indicator, String cryptoCode) {
    indicatorName.setText(indicator.getName());
    // Only the exact code "BTC" gets a crypto amount format; every other code, null included, is
    // formatted as fiat in that code.
    String value = ("BTC".equals(cryptoCode)) ?
        Formatters.formatAmount(indicator.getPivotValue(),  cryptoCode)
        : NumberFormatter.formatFiat(indicator.getPivotValue(), cryptoCode);
    indicatorValue.setText(value);
  }
}
