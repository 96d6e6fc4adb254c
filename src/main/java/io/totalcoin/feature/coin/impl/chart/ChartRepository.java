package io.totalcoin.feature.coin.impl.chart;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.models.ChartData;

import java.util.List;

/**
 * Loading and reading are split: requestChartData starts a load for one coin and currency, and
 * observeChartData is where the resulting list of points is read.
 */
public interface ChartRepository {

    b_2 requestChartData(String coinCode, String currency);

    f_2<List<ChartData>> observeChartData();
}
