package io.totalcoin.feature.portfolio.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Summary;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Portfolio API.
 */
public interface PortfolioBrokerApi {

    /**
     * The currency goes in the query string, not the body, e.g. portfolio?conversionCurrency=USD,
     * resolved against the broker (account) URL set in PortfolioActivity.
     */
    @POST("portfolio")
    Single<Summary> getPortfolio(
            @Query("conversionCurrency") String currency
    );

}
