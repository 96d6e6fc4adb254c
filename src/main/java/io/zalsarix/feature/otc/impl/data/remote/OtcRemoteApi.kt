/*
 * Declares the v3 OTC trading endpoints: user profile and limits, payment methods and saved
 * requisites, favorites and blocking, reviews, offers, the user's own advertisements, deals and
 * their lifecycle actions, chat and reports. Most calls return u_2 of a model. addToFavorites,
 * updateUserNickname and rateDeal return b_2 instead. The three delete and disable calls return
 * u_2<Response<Void>>, which exposes only the HTTP status.
 */
package io.zalsarix.feature.otc.impl.data.remote

import j60.b_2
import j60.u_2
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import otcmodel.AddRequisiteRequest
import otcmodel.Advertisement
import otcmodel.ChangeAdvertisementStatusRequest
import otcmodel.ChatMessage
import otcmodel.CreateAdvertisementRequest
import otcmodel.DealRequest
import otcmodel.DealsPage
import otcmodel.DeleteAdvertisementRequest
import otcmodel.FavoriteUser
import otcmodel.IdRequest
import otcmodel.Offer
import otcmodel.OtcDeal
import otcmodel.OtcUser
import otcmodel.PaymentMethodForTrade
import otcmodel.RequisiteItem
import otcmodel.ReviewList
import otcmodel.SendMessageRequest
import otcmodel.UpdateAdvertisementRequest
import otcmodel.UserLimits
import otcmodel.UserTimeoutsRequest
import otcmodel.Bank
import coinmodel.CryptoCurrency

interface OtcRemoteApi {

    @GET("api/v3/user/")
    fun getCurrentUser(): u_2<OtcUser>

    @GET("api/v3/payment_methods/list/{currency}")
    fun getBanksByFiat(@Path("currency") fiatCurrency: String): u_2<List<Bank>>

    @GET("api/v3/user/payment_method/list")
    fun getRequisitesList(): u_2<List<RequisiteItem>>

    @POST("api/v3/user/payment_method/create")
    fun addRequisites(@Body body: AddRequisiteRequest): u_2<RequisiteItem>

    /**
     * Removes a saved requisite by id. The reply has no body, only the Response status.
     */
    @POST("api/v3/user/payment_method/delete")
    fun deleteRequisite(@Body body: IdRequest): u_2<Response<Void>>

    @GET("api/v3/favorites/list")
    fun getFavoriteUsersList(): u_2<List<FavoriteUser>>

    @POST("api/v3/user/is_user_blocked")
    fun isUserBlocked(@Body body: IdRequest): u_2<Boolean>

    /**
     * Pages reviews by putting user, page and size in the path. For example, user 42, page 0 and
     * size 20 give feedback/list/42/0/20.
     */
    @GET("api/v3/user/feedback/list/{user}/{page}/{size}")
    fun getReviewList(
        @Path("user") userId: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): u_2<ReviewList>

    @GET("api/v3/offer/list_user/{userId}")
    fun getActiveOffersByUser(@Path("userId") userId: String): u_2<List<Offer>>

    @GET("api/v3/user/list_blocked")
    fun getBlockedUsers(): u_2<List<OtcUser>>

    @POST("api/v3/favorites/add")
    fun addToFavorites(@Body body: IdRequest): b_2

    @POST("api/v3/user/unblock_user")
    fun unblockUser(@Body body: IdRequest): u_2<Boolean>

    @POST("api/v3/favorites/remove")
    fun removeFromFavorites(@Body body: IdRequest): u_2<Boolean>

    @POST("api/v3/user/block_user")
    fun blockUser(@Body body: IdRequest): u_2<Boolean>

    /**
     * The nickname change reuses DealRequest as its body and returns b_2 rather than the updated
     * user.
     */
    @POST("api/v3/user/update_nick")
    fun updateUserNickname(@Body body: DealRequest): b_2

    @POST("api/v3/user/is_blocked_by_user")
    fun isBlockedByUser(@Body body: IdRequest): u_2<Boolean>

    /**
     * paymentMethodId is a Long placed in the path, limiting the requisites to that one payment
     * method.
     */
    @GET("api/v3/user/payment_method/list_by_payment_method/{paymentMethodId}")
    fun getCards(@Path("paymentMethodId") paymentMethodId: Long): u_2<List<RequisiteItem>>

    @GET("api/v3/payment_methods/buy/{cryptocurrency}/{currency}")
    fun getBanksForBuy(
        @Path("cryptocurrency") cryptoCurrency: String,
        @Path("currency") fiatCurrency: String
    ): u_2<List<PaymentMethodForTrade>>

    @GET("api/v3/user/cryptocurrency-list")
    fun getCryptoCurrenciesList(): u_2<List<CryptoCurrency>>

    @GET("api/v3/payment_methods/sell/{cryptocurrency}/{currency}")
    fun getBanksForSell(
        @Path("cryptocurrency") cryptoCurrency: String,
        @Path("currency") fiatCurrency: String
    ): u_2<List<PaymentMethodForTrade>>

    @GET("api/v3/user/limits")
    fun getUserLimits(): u_2<UserLimits>

    /**
     * direction goes into the path. None of the three query values is nullable, so each is always
     * sent; for example, pro=false still appears in the URL.
     */
    @GET("api/v3/offer/list/{cryptocurrency}/{type}")
    fun getOffers(
        @Path("cryptocurrency") cryptoCode: String,
        @Path("type") direction: String,
        @Query("paymentMethodCurrency") paymentSystemId: Long,
        @Query("from") fromLimit: Long,
        @Query("pro") showOnlyPro: Boolean
    ): u_2<List<Offer>>

    @GET("api/v3/contact_info/{dealId}")
    fun getDeal(@Path("dealId") dealId: String): u_2<OtcDeal>

    @POST("api/v3/contact_accept/{dealId}")
    fun acceptDeal(@Path("dealId") dealId: String, @Body body: DealRequest): u_2<OtcDeal>

    @POST("api/v3/contact_rate/{dealId}")
    fun rateDeal(@Path("dealId") dealId: String, @Body body: DealRequest): b_2

    /**
     * updateUser and updateTimeouts post to the same api/v3/user/update path and differ only in
     * body type. Both return an OtcUser.
     */
    @POST("api/v3/user/update")
    fun updateUser(@Body body: DealRequest): u_2<OtcUser>

    @POST("api/v3/user/update")
    fun updateTimeouts(@Body body: UserTimeoutsRequest): u_2<OtcUser>

    @GET("api/v3/offer/get/{id}")
    fun getAdvertisement(@Path("id") advertisementId: String): u_2<Advertisement>

    @GET("api/v3/msg/list-deal/{dealId}")
    fun getAllChatMessages(@Path("dealId") dealId: String): u_2<List<ChatMessage>>

    @POST("api/v3/msg/send")
    fun sendChatMessage(@Body body: SendMessageRequest): u_2<ChatMessage>

    /**
     * This overload adds the crypto code as a path segment. The no-argument overload below calls
     * api/v3/offer/my without it.
     */
    @GET("api/v3/offer/my/{cryptocurrency}")
    fun getAllUserAdvertisements(@Path("cryptocurrency") cryptoCode: String): u_2<List<Advertisement>>

    @GET("api/v3/offer/my")
    fun getAllUserAdvertisements(): u_2<List<Advertisement>>

    @POST("api/v3/offer/disable")
    fun disableAllAdvertisements(): u_2<Response<Void>>

    @POST("api/v3/offer/active")
    fun changeAdvertisementStatus(@Body body: ChangeAdvertisementStatusRequest): u_2<Advertisement>

    @POST("api/v3/offer/create")
    fun createAdvertisement(@Body body: CreateAdvertisementRequest): u_2<Advertisement>

    @POST("api/v3/offer/update")
    fun updateAdvertisement(@Body body: UpdateAdvertisementRequest): u_2<Advertisement>

    @POST("api/v3/offer/delete")
    fun deleteAdvertisement(@Body body: DeleteAdvertisementRequest): u_2<Response<Void>>

    /**
     * Retrofit drops null query parameters, so passing null for every filter sends only page and
     * limit, as in contact_all/0/20.
     */
    @GET("api/v3/contact_all/{page}/{limit}")
    fun getDeals(
        @Path("page") page: Int,
        @Path("limit") limit: Int,
        @Query("type") type: String?,
        @Query("status") status: String?,
        @Query("fiatAmountFrom") fiatAmountFrom: Long?,
        @Query("fiatAmountTo") fiatAmountTo: Long?,
        @Query("dateFrom") dateFrom: String?,
        @Query("dateTo") dateTo: String?
    ): u_2<DealsPage>

    /**
     * Deal creation is keyed by the offer id, while the later deal actions below take the deal id.
     */
    @POST("api/v3/contact_create/{offerId}")
    fun createDeal(@Path("offerId") offerId: String, @Body body: DealRequest): u_2<OtcDeal>

    /**
     * This call and the four after it post only the deal id in the path, with no body, and each
     * returns an OtcDeal.
     */
    @POST("api/v3/contact_mark_as_paid/{dealId}")
    fun confirmPaid(@Path("dealId") dealId: String): u_2<OtcDeal>

    @POST("api/v3/contact_fund/{dealId}")
    fun confirmReceived(@Path("dealId") dealId: String): u_2<OtcDeal>

    @POST("api/v3/contact_dispute/{dealId}")
    fun disputeDeal(@Path("dealId") dealId: String): u_2<OtcDeal>

    @POST("api/v3/contact_cancel/{dealId}")
    fun cancelDeal(@Path("dealId") dealId: String): u_2<OtcDeal>

    @POST("api/v3/contact_refuse/{dealId}")
    fun refuseDeal(@Path("dealId") dealId: String): u_2<OtcDeal>

    /**
     * The cheque arrives as u_2<String>. Its path placeholder is named deal_id, unlike the dealId
     * used by the other deal calls.
     */
    @GET("api/v3/reports/transaction_report_response/{deal_id}")
    fun getDealCheque(@Path("deal_id") dealId: String): u_2<String>

    /**
     * The start and end dates are sent as the from and to query strings exactly as the caller
     * formats them. No format is checked here.
     */
    @GET("api/v3/reports/report_response")
    fun getStatementForPeriod(
        @Query("from") startDate: String,
        @Query("to") endDate: String
    ): u_2<String>
}
