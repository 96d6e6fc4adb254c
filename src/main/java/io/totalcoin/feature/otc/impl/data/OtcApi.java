/*
 * Declares the OTC HTTP endpoints as a Retrofit interface, whose implementation Retrofit generates
 * and whose relative paths are resolved against the client's base URL. Each method returns an
 * RxJava Single or Completable, so no request is sent until a caller subscribes, and each new
 * subscription, including one made by a retry, sends the request again. A non-2xx status arrives
 * as an error, except where the result is wrapped in Response.
 */
package io.totalcoin.feature.otc.impl.data;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.otc.impl.models.OtcTimeoutsRequest;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.dto.AddCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.RemoveCardRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.SendMessageRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.ActivationRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.CreateAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.data.pojo.otc.UpdateAdvertisementRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OtcApi {

    @POST("user/payment_method/create")
    Single<Card> addRequisites(@Body AddCardRequest requisite);

    @POST("user/block_user")
    Single<Boolean> blockUser(@Body UserRequest userId);

    @POST("ad/active")
    Single<OtcBankPaymentSystem> changeAdvertisementStatus(@Body ActivationRequest request);

    /**
     * dealId is inserted into the path and URL-encoded by Retrofit. A null value makes Retrofit
     * throw while building the request, before anything is sent.
     */
    @POST("contact_fund/{dealId}")
    Single<OtcDeal> confirmReceived(@Path("dealId") String dealId);

    @POST("ad/create")
    Single<OtcBankPaymentSystem> createAdvertisement(@Body CreateAdvertisementRequest request);

    /**
     * With the result wrapped in Response, the Single succeeds for any HTTP status, so callers
     * have to check isSuccessful() themselves. Only transport failures arrive as errors.
     */
    @POST("ad/delete")
    Single<Response<Void>> deleteAdvertisement(@Body DeleteAdvertisementRequest request);

    /**
     * Same Response<Void> contract as deleteAdvertisement: the status code is the only result.
     */
    @POST("user/payment_method/delete")
    Single<Response<Void>> deleteRequisite(@Body RemoveCardRequest idRequisite);

    @GET("msg/list-deal/{dealId}")
    Single<List<OtcMessage>> getAllMessages(@Path("dealId") String dealId);

    @GET("payment_methods/{currency}")
    Single<List<OtcPaymentMethod>> getBanks(@Path("currency") String currencyCode);

    @GET("user/list_blocked")
    Single<List<OtcUser>> getBlockedUsers();

    @GET("user/")
    Single<OtcUser> getCurrentUser();

    @GET("contact_info/{dealId}")
    Single<OtcDeal> getDeal(@Path("dealId") String dealId);

    @GET("user/payment_method/list")
    Single<List<Card>> getRequisitesList();

    /**
     * Paging goes in the path, not the query. For example, user "u1", page 2 and size 20 request
     * user/feedback/list/u1/2/20. A null for either Integer fails before sending.
     */
    @GET("user/feedback/list/{user}/{page}/{size}")
    Single<ReviewList> getReviewList(@Path("user") String username,
                                @Path("page") Integer positionStart,
                                @Path("size") Integer itemPerPage);

    @POST("msg/send")
    Single<OtcMessage> getSendMessage(@Body SendMessageRequest message);

    @GET("user/limits")
    Single<OtcUserLimits> getUserLimits();

    @POST("user/is_user_blocked")
    Single<Boolean> isUserBlocked(@Body UserRequest userId);

    /**
     * Completable discards any response body and reports only success or failure. The path id and
     * the JSON body are sent in the same request.
     */
    @POST("contact_rate/{dealId}")
    Completable rateDeal(@Path("dealId") String dealId, @Body ExchangeRequest rate);

    @POST("user/unblock_user")
    Single<Boolean> unblockUser(@Body UserRequest userId);

    @POST("ad/update")
    Single<OtcBankPaymentSystem> updateAdvertisement(@Body UpdateAdvertisementRequest request);

    /**
     * updateTimeouts and updateUser post to the same user/update path and differ only in the body
     * type that is serialized.
     */
    @POST("user/update")
    Single<OtcUser> updateTimeouts(@Body OtcTimeoutsRequest request);

    @POST("user/update")
    Single<OtcUser> updateUser(@Body ExchangeRequest exchange);
}
