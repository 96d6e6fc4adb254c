/*
 * Retrofit declarations for market data about one coin: price chart points, technical signals and
 * the coin record itself. The chart and signal calls share the same coin code and time frame path
 * pair. All three take a conversionCurrency query parameter and deliver their result through an
 * RxJava Single.
 */
package io.totalcoin.feature.coin.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.coin.impl.models.ChartData;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CoinMarketApi {

    @GET("charts/simple/{coinCode}/{timeFrame}")
    Single<DataList<ChartData>> getChartData(@Path("coinCode") String coinCode,
                                        @Path("timeFrame") String timeFrame,
                                        @Query("conversionCurrency") String conversionCurrency);

    /**
     * Unlike the other two calls, the body is read directly as TechAnalysis rather than wrapped in
     * DataList or DataResponse.
     */
    @GET("signals/{coinCode}/{timeFrame}")
    Single<TechAnalysis> getCryptoSignals(@Path("coinCode") String coinCode,
                                          @Path("timeFrame") String timeFrame,
                                          @Query("conversionCurrency") String conversionCurrency);

    /**
     * The ANDROID segment is fixed in the path; only the coin code varies.
     */
    @GET("coins/ANDROID/{coinCode}")
    Single<DataResponse<Crypto>> getCoin(@Path("coinCode") String coinCode,
                                     @Query("conversionCurrency") String conversionCurrency);
}
