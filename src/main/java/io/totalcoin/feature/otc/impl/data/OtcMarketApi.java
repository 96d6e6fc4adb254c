/*
 * Retrofit endpoint that fetches one coin's data wrapped in DataResponse. The coin code goes in
 * the path and the conversion currency is sent as a query parameter.
 */
package io.totalcoin.feature.otc.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtcMarketApi {

    @GET("coins/ANDROID/{coinCode}")
    Single<DataResponse<Crypto>> getCoin(@Path("coinCode") String code,
                                    @Query("conversionCurrency") String conversionCurrency);
}
