/*
 * Fetches chart points for a coin and time frame, priced in the user's quote currency, and
 * republishes the newest list. requestChartData runs the load on the io scheduler and pushes the
 * points into chartSubject. observeChartData gives callers that processor read-only.
 */
package io.totalcoin.feature.coin.impl.chart;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.List;

public class ChartRepositoryImpl implements ChartRepository {
    private final UserApi2 localStore;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    /**
     * Keeps one list, from whichever request finished last, so loading another time frame replaces
     * the points every observer sees.
     */
    private final BehaviorProcessor<List<ChartData>> chartSubject;

    public ChartRepositoryImpl(CoinMarketApi marketApi, UserApi2 localStore, RetryPolicy networkApi,
                               SchedulerProvider schedulers) {
        this.chartSubject = BehaviorProcessor.create();
        this.marketApi = marketApi;
        this.localStore = localStore;
        this.networkApi = networkApi;
        this.schedulers = schedulers;
    }

    @Override
    public Completable requestChartData(String coinCode, String timeFrame) {
        // charts.getData() unwraps the response before it is published. A failure reaches
        // doOnError only after retryAfterError stops retrying, and the previous list stays in
        // place.
        return localStore.getQuoteCurrency()
                .flatMap(conversionCurrency -> marketApi.getChartData(coinCode, timeFrame, conversionCurrency))
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(charts -> chartSubject.onNext(charts.getData()))
                .doOnError(error -> CompositeAnalytics.logException("CoinChartRepositoryImpl.requestChartData", error, coinCode, timeFrame))
                .ignoreElement()
                .subscribeOn(schedulers.io());
    }

    @Override
    public Flowable<List<ChartData>> observeChartData() {
        return chartSubject.hide();
    }
}
