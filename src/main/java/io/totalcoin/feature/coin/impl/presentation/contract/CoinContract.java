/*
 * Declares the chart screen's view and presenter. The view shows loading state, chart points and
 * errors, while the presenter holds the crypto code and timeframe and loads the chart.
 */
package io.totalcoin.feature.coin.impl.presentation.contract;

import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface CoinContract {

  interface CoinView extends ErrorCallback {

    void setLoading(boolean isLoading);

    void showChartData(List<ChartData> chartData);
  }
  interface CoinPresenter extends MvpView<CoinView> {
    void setCryptoCode(String cryptoCode);
    void setTimeframe(String timeframe);
    void loadChart(String cryptoCode);

  }
}
