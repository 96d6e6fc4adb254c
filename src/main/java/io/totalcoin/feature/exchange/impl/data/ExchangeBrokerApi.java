/*
 * Retrofit declaration of a POST to the portfolio endpoint that returns a Summary for the
 * requested conversion currency.
 */
package io.totalcoin.feature.exchange.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Summary;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExchangeBrokerApi {

    @POST("portfolio")
    Single<Summary> getPortfolio(
            @Query("conversionCurrency") String conversionCurrency);

}
