/*
 * Retrofit interface for report endpoints, where both calls return the response body as a String
 * inside a Single.
 */
package io.totalcoin.feature.otc.impl.data

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface OtcReportsApi {

    @GET("reports/transaction_report_response/{deal_id}")
    fun getDealCheque(
        @Path("deal_id") dealId: String): Single<String>

    /**
     * Both dates are sent as the from and to query parameters.
     */
    @GET("reports/report_response")
    fun getStatementForPeriod(
        @Query("from") starDate: String,
        @Query("to") endDate: String): Single<String>
}
