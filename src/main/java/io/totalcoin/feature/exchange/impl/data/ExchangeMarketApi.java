/*
 * Retrofit declaration of a GET on coins/ANDROID that returns the coin list, wrapped in a
 * DataList, for the given conversion currency.
 */
package io.totalcoin.feature.exchange.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExchangeMarketApi {


    @GET("coins/ANDROID")
    Single<DataList<Crypto>> getCoins(
            @Query("conversionCurrency") String currency);

}
