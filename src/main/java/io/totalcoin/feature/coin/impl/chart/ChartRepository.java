package io.totalcoin.feature.coin.impl.chart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.coin.impl.models.ChartData;

import java.util.List;

/**
 * Loading and reading are split: requestChartData starts a load for one coin and time frame, and
 * observeChartData is where the resulting list of points is read.
 */
public interface ChartRepository {

    Completable requestChartData(String coinCode, String timeFrame);

    Flowable<List<ChartData>> observeChartData();
}
