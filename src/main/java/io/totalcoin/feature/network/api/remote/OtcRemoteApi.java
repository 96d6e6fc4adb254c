/*
 * Declares Retrofit endpoints of the OTC service, each returning an RxJava Single that emits the
 * converted body or an error: the current user and nickname, blocking checks between users, saved
 * payment cards, limits, active payment methods per currency, advertisements and deals. Paths are
 * relative, so they resolve against the base URL of whichever Retrofit instance builds this
 * interface. Methods typed Response<Void> expose only the HTTP status and headers, with no body
 * parsed.
 */
package io.totalcoin.feature.network.api.remote;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.otc.ActivationRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeals;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcResponse;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.data.pojo.dto.AddCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.AllActivationRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.RemoveCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.support.Optional;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Response;

@Deprecated
public interface OtcRemoteApi {

    @GET("user/")
    Single<OtcUser> getCurrentUser();

    @POST("user/update")
    Single<OtcUser> updateUser(@Body ExchangeRequest request);

    /**
     * Unlike updateUser, the reply is wrapped in the project's Optional, so the converter has to
     * produce that wrapper.
     */
    @POST("user/update_nick")
    Single<Optional<OtcResponse>> updateUserNickname(@Body ExchangeRequest request);

    /**
     * These four send a UserRequest body and read the reply as a bare Boolean.
     */
    @POST("user/block_user")
    Single<Boolean> blockUser(@Body UserRequest request);

    @POST("user/unblock_user")
    Single<Boolean> unblockUser(@Body UserRequest request);

    @POST("user/is_user_blocked")
    Single<Boolean> isUserBlocked(@Body UserRequest request);

    @POST("user/is_blocked_by_user")
    Single<Boolean> isBlockedByUser(@Body UserRequest request);

    /**
     * paymentSystemId is written into the path as a decimal integer.
     */
    @GET("user/payment_method/list_by_pmc/{paymentSystemId}")
    Single<List<Card>> getCards(@Path("paymentSystemId") int paymentSystemId);

    @POST("user/payment_method/create")
    Single<Card> getAddingCard(@Body AddCardRequest requestCreation);

    @POST("user/payment_method/delete")
    Single<Response<Void>> getRemovingCard(@Body RemoveCardRequest removeIdRequest);

    @GET("user/limits")
    Single<OtcUserLimits> getUserLimits();

    /**
     * Same GET ad/list as getAllUserOffers, but the elements are read as OtcOffer instead of
     * OtcBankPaymentSystem.
     */
    @Deprecated
    @GET("ad/list")
    Single<List<OtcOffer>> getAllOffers();


    /**
     * These three put the currency code into the path, which Retrofit URL-encodes; only the buy or
     * sell prefix differs.
     */
    @GET("payment_methods/active/{currency}")
    Single<List<OtcPaymentMethod>> getBanks(@Path("currency") String currency);

    @GET("payment_methods/buy/active/{currency}")
    Single<List<OtcPaymentMethod>> getBanksForBuy(@Path("currency") String currency);

    @GET("payment_methods/sell/active/{currency}")
    Single<List<OtcPaymentMethod>> getBanksForSell(@Path("currency") String currency);

    /**
     * Replies with the advertisement as OtcBankPaymentSystem, the same type getAdvertisement
     * returns.
     */
    @POST("ad/active")
    Single<OtcBankPaymentSystem> changeAdvertisementStatus(@Body ActivationRequest request);

    @POST("ad/active_all")
    Single<Response<Void>> changeAllAdvertisementStatus(@Body AllActivationRequest request);

    @POST("ad/delete")
    Single<Response<Void>> deleteAdvertisement(@Body DeleteAdvertisementRequest request);

    @GET("ad/get/{id}")
    Single<OtcBankPaymentSystem> getAdvertisement(@Path("id") String id);

    @GET("ad/list")
    Single<List<OtcBankPaymentSystem>> getAllUserOffers();

    /**
     * Both values are path segments in this order, so page 2 with limit 20 requests
     * contact_all/2/20.
     */
    @GET("contact_all/{page}/{limit}")
    Single<OtcDeals> getDeals(@Path("page") int page, @Path("limit") int limit);

    /**
     * Elements are left as Object, so their runtime form depends on the converter.
     */
    @GET("contact_active")
    Single<List<Object>> getActiveDeals();

    @GET("contact_info/{dealId}")
    Single<OtcDeal> getDeal(@Path("dealId") String dealId);

    /**
     * Create and accept carry an ExchangeRequest body; the later deal steps below send only the
     * deal id in the path.
     */
    @POST("contact_create/{offerId}")
    Single<OtcDeal> createDeal(@Path("offerId") String offerId, @Body ExchangeRequest request);

    @POST("contact_accept/{dealId}")
    Single<OtcDeal> acceptDeal(@Path("dealId") String dealId, @Body ExchangeRequest request);

    @POST("contact_cancel/{dealId}")
    Single<OtcDeal> cancelDeal(@Path("dealId") String dealId);

    @POST("contact_refuse/{dealId}")
    Single<OtcDeal> refuseDeal(@Path("dealId") String dealId);

    @POST("contact_mark_as_paid/{dealId}")
    Single<OtcDeal> confirmPaid(@Path("dealId") String dealId);

    @POST("contact_fund/{dealId}")
    Single<OtcDeal> confirmReceived(@Path("dealId") String dealId);

    @POST("contact_dispute/{dealId}")
    Single<OtcDeal> disputeDeal(@Path("dealId") String dealId);
}
