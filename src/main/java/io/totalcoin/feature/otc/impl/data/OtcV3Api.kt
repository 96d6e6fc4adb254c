package io.totalcoin.feature.otc.impl.data

import io.reactivex.Single
import io.totalcoin.feature.otc.impl.models.OtcCryptoCurrency
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest
import io.totalcoin.lib.core.base.data.pojo.otc.ActivationRequest
import io.totalcoin.lib.core.base.data.pojo.otc.CreateAdvertisementRequest
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits
import io.totalcoin.lib.core.base.data.pojo.otc.UpdateAdvertisementRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Calls typed Single<Response<Void>> (disable and delete) succeed on any HTTP status, because
 * Retrofit errors a Response-typed call only when the transport fails; their repository turns an
 * error status into HttpException. getOffers sends
 * paymentSystem as the paymentMethodCurrency query and from as the from query.
 */
interface OtcV3Api {

    /**
     * Takes no arguments and returns the full list at once.
     */
    @GET("user/cryptocurrency-list")
    fun getCryptoCurrenciesList(
    ): Single<List<OtcCryptoCurrency>>

    /**
     * Posts an ExchangeRequest body and returns the updated OtcUser.
     */
    @POST("user/update")
    fun updateUser(
            @Body exchangeRequest: ExchangeRequest
    ): Single<OtcUser>

    /**
     * Get the User offers.
     */
    @GET("offer/my/{cryptocurrency}")
    fun getAllUserAdvertisements(
        @Path("cryptocurrency") cryptocurrency: String
    ): Single<List<OtcBankPaymentSystem>>

    /**
     * Get all Advertise.
     */
    @GET("offer/list/{cryptocurrency}/{type}")
    fun getOffers(
        @Path("cryptocurrency") cryptocurrency: String,
        @Path("type") type: String,
        @Query("paymentMethodCurrency") paymentSystem: Long,
        @Query("from") from: Long,
        @Query("pro") pro: Boolean
    ): Single<List<OtcOffer>>

    /**
     * Get the user limits.
     */
    @GET("user/limits")
    fun getUserLimits(): Single<OtcUserLimits>


    /**
     * Get banks for 'BUY' action.
     */
    @GET("payment_methods/buy/{cryptocurrency}/{currency}")
    fun getBanksForBuy(
        @Path("cryptocurrency") cryptoCurrency: String,
        @Path("currency") currencyId: String
    ): Single<List<OtcPaymentMethod>>


    /**
     * Get banks for 'SELL' action.
     */
    @GET("payment_methods/sell/{cryptocurrency}/{currency}")
    fun getBanksForSell(
        @Path("cryptocurrency") cryptoCurrency: String,
        @Path("currency") currencyId: String
    ): Single<List<OtcPaymentMethod>>

    /**
     * Disable all Active Advertisement.
     */
    @POST("offer/disable")
    fun disableAllAdvertisements(): Single<Response<Void>>

    /**
     * Change the Active status of one Advertisement.
     */
    @POST("offer/active")
    fun changeAdvertisementStatus(@Body request: ActivationRequest): Single<OtcBankPaymentSystem>

    /**
     * Create a new Advertisement.
     */
    @POST("offer/create")
    fun createAdvertisement(@Body request: CreateAdvertisementRequest): Single<OtcBankPaymentSystem>

    /**
     * Delete an existing Advertisement.
     */
    @POST("offer/delete")
    fun deleteAdvertisement(@Body request: DeleteAdvertisementRequest): Single<Response<Void>>

    /**
     * Get an Advertisement.
     */
    @GET("offer/get/{id}")
    fun getAdvertisement(@Path("id") advertisementId: String): Single<OtcBankPaymentSystem>

    /**
     * Update an Advertisement.
     */
    @POST("offer/update")
    fun updateAdvertisement(@Body request: UpdateAdvertisementRequest): Single<OtcBankPaymentSystem>
}
