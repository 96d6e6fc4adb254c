package io.totalcoin.feature.network.api.remote;

import io.reactivex.s;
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
import retrofit2.l;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path. That base URL must
 * end in '/'.
 */
@Deprecated
public interface OtcRemoteApi {

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @GET("user/")
    s<OtcUser> getCurrentUser();

    @POST("user/update")
    s<OtcUser> updateUser(@Body ExchangeRequest request);

    /**
     * The response is wrapped in Optional, unlike updateUser, which returns OtcUser directly.
     */
    @POST("user/update_nick")
    s<Optional<OtcResponse>> updateUserNickname(@Body ExchangeRequest request);

    @POST("user/block_user")
    s<Boolean> blockUser(@Body UserRequest request);

    @POST("user/unblock_user")
    s<Boolean> unblockUser(@Body UserRequest request);

    @POST("user/is_user_blocked")
    s<Boolean> isUserBlocked(@Body UserRequest request);

    @POST("user/is_blocked_by_user")
    s<Boolean> isBlockedByUser(@Body UserRequest request);

    /**
     * The id fills a path segment. For example, 5 gives user/payment_method/list_by_pmc/5.
     */
    @GET("user/payment_method/list_by_pmc/{paymentSystemId}")
    s<List<Card>> getCards(@Path("paymentSystemId") int paymentSystemId);

    @POST("user/payment_method/create")
    s<Card> getAddingCard(@Body AddCardRequest requestCreation);

    @POST("user/payment_method/delete")
    s<l<Void>> getRemovingCard(@Body RemoveCardRequest removeIdRequest);

    @GET("user/limits")
    s<OtcUserLimits> getUserLimits();

    /**
     * Uses the same "ad/list" path as getAllUserOffers but parses the elements as OtcOffer.
     */
    @Deprecated
    @GET("ad/list")
    s<List<OtcOffer>> getAllOffers();


    @GET("payment_methods/active/{currency}")
    s<List<OtcPaymentMethod>> getBanks(@Path("currency") String currency);

    @GET("payment_methods/buy/active/{currency}")
    s<List<OtcPaymentMethod>> getBanksForBuy(@Path("currency") String currency);

    @GET("payment_methods/sell/active/{currency}")
    s<List<OtcPaymentMethod>> getBanksForSell(@Path("currency") String currency);

    @POST("ad/active")
    s<OtcBankPaymentSystem> changeAdvertisementStatus(@Body ActivationRequest request);

    @POST("ad/active_all")
    s<l<Void>> changeAllAdvertisementStatus(@Body AllActivationRequest request);

    @POST("ad/delete")
    s<l<Void>> deleteAdvertisement(@Body DeleteAdvertisementRequest request);

    @GET("ad/get/{id}")
    s<OtcBankPaymentSystem> getAdvertisement(@Path("id") String id);

    /**
     * Uses the same path as getAllOffers but parses the elements as OtcBankPaymentSystem.
     */
    @GET("ad/list")
    s<List<OtcBankPaymentSystem>> getAllUserOffers();

    /**
     * Paging values are path segments, not query parameters. For example, page 2 with limit 20
     * gives contact_all/2/20.
     */
    @GET("contact_all/{page}/{limit}")
    s<OtcDeals> getDeals(@Path("page") int page, @Path("limit") int limit);

    /**
     * The elements are untyped Object, so callers must interpret them.
     */
    @GET("contact_active")
    s<List<Object>> getActiveDeals();

    @GET("contact_info/{dealId}")
    s<OtcDeal> getDeal(@Path("dealId") String dealId);

    /**
     * Needs both the offer id in the path and an ExchangeRequest body.
     */
    @POST("contact_create/{offerId}")
    s<OtcDeal> createDeal(@Path("offerId") String offerId, @Body ExchangeRequest request);

    @POST("contact_accept/{dealId}")
    s<OtcDeal> acceptDeal(@Path("dealId") String dealId, @Body ExchangeRequest request);

    /**
     * This call and the deal-state calls below send no body; the deal id in the path is the only
     * input.
     */
    @POST("contact_cancel/{dealId}")
    s<OtcDeal> cancelDeal(@Path("dealId") String dealId);

    @POST("contact_refuse/{dealId}")
    s<OtcDeal> refuseDeal(@Path("dealId") String dealId);

    @POST("contact_mark_as_paid/{dealId}")
    s<OtcDeal> confirmPaid(@Path("dealId") String dealId);

    @POST("contact_fund/{dealId}")
    s<OtcDeal> confirmReceived(@Path("dealId") String dealId);

    @POST("contact_dispute/{dealId}")
    s<OtcDeal> disputeDeal(@Path("dealId") String dealId);
}
