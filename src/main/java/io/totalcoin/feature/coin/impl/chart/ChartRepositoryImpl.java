package io.totalcoin.feature.coin.impl.chart;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.totalcoin.feature.coin.impl.data.CoinMarketApi;
import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.user.api.data.UserApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.List;

public class ChartRepositoryImpl implements ChartRepository {
    private final UserApi localStore;
    private final CoinMarketApi marketApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    private final io.reactivex.g.a_2<List<ChartData>> chartSubject;

    public ChartRepositoryImpl(CoinMarketApi marketApi, UserApi localStore, RetryPolicy networkApi,
                               SchedulerProvider schedulers) {
        this.chartSubject = io.reactivex.g.a_2.n();
        this.marketApi = marketApi;
        this.localStore = localStore;
        this.networkApi = networkApi;
        this.schedulers = schedulers;
    }

    @Override
    public b_2 requestChartData(String coinCode, String currency) {
        return localStore.getCode()
                .a(key -> marketApi.getChartData(coinCode, currency, key))
                .f(networkApi::retryAfterError)
                .b(charts -> chartSubject.b_(charts.getData()))
                .c(error -> CompositeAnalytics.logException("CoinChartRepositoryImpl.requestChartData", error, coinCode, currency))
                .b()
                .b(schedulers.io());
    }

    @Override
    public f_2<List<ChartData>> observeChartData() {
        return chartSubject.j();
    }
}
