package io.zalsarix.feature.coin.impl.data.remote

import io.reactivex.rxjava3.core.Single
import op.DataResponse
import op.ListResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import ui.ChartData
import y40.Coin

/**
 * Api для криптовалюты с биржи
 */
interface CoinMarketRemoteApi {

    /**
     * Метод чтобы получить информацию о конкретной монете
     * @param coinCode код коина
     * @param fiatCode в какой фиатной валюте получаем значения
     * @return данные о монетке
     */
    @GET("api/v1/market/coins/ANDROID/{coinCode}")
    fun getCoin(
        @Path("coinCode") coinCode: String,
        @Query("conversionCurrency") fiatCode: String
    ): Single<DataResponse<Coin>>

    /**
     * Метод чтобы получить информацию для chart'а с графиком
     * @param coinCode код коина
     * @param timeFrame таймфрейм данных
     * @param fiatCode в какой фиатной валюте получаем значения
     * @return данные для графика
     */
    @GET("api/v1/market/charts/simple/{coinCode}/{timeFrame}")
    fun getChartData(
        @Path("coinCode") coinCode: String,
        @Path("timeFrame") timeFrame: String,
        @Query("conversionCurrency") fiatCode: String,
    ): Single<ListResponse<ChartData>>

}
