package io.totalcoin.feature.otc.impl.data;

import io.reactivex.Completable;
import io.reactivex.s;
import io.totalcoin.feature.otc.impl.models.OtcTimeoutsRequest;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.dto.AddRequisitesRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DeleteAdvertisementRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.ExchangeRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.IdRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.SendMessageRequest;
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

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL of whichever
 * instance creates this interface.
 */
public interface OtcApi {

    @POST("user/payment_method/create")
    s<Card> addRequisites(@Body AddRequisitesRequest requisite);

    @POST("user/block_user")
    s<Boolean> blockUser(@Body IdRequest userId);

    @POST("ad/active")
    s<OtcBankPaymentSystem> changeAdvertisementStatus(@Body ActivationRequest request);

    /**
     * dealId fills a path segment, which Retrofit URL-encodes by default.
     */
    @POST("contact_fund/{dealId}")
    s<OtcDeal> confirmReceived(@Path("dealId") String dealId);

    @POST("ad/create")
    s<OtcBankPaymentSystem> createAdvertisement(@Body CreateAdvertisementRequest request);

    /**
     * Response<Void> exposes the status and headers and discards the body, so success must be read
     * from the status code.
     */
    @POST("ad/delete")
    s<Response<Void>> deleteAdvertisement(@Body DeleteAdvertisementRequest request);

    @POST("user/payment_method/delete")
    s<Response<Void>> deleteRequisite(@Body IdRequest idRequisite);

    @GET("msg/list-deal/{dealId}")
    s<List<OtcMessage>> getAllMessages(@Path("dealId") String dealId);

    @GET("payment_methods/{currency}")
    s<List<OtcPaymentMethod>> getBanks(@Path("currency") String currencyCode);

    @GET("user/list_blocked")
    s<List<OtcUser>> getBlockedUsers();

    @GET("user/")
    s<OtcUser> getCurrentUser();

    @GET("contact_info/{dealId}")
    s<OtcDeal> getDeal(@Path("dealId") String dealId);

    @GET("user/payment_method/list")
    s<List<Card>> getRequisitesList();

    /**
     * The segment order is user, page, size. positionStart and itemPerPage receive page and size
     * from ProfileRepositoryImpl.
     */
    @GET("user/feedback/list/{user}/{page}/{size}")
    s<ReviewList> getReviewList(@Path("user") String username,
                                @Path("page") Integer positionStart,
                                @Path("size") Integer itemPerPage);

    @POST("msg/send")
    s<OtcMessage> getSendMessage(@Body SendMessageRequest message);

    @GET("user/limits")
    s<OtcUserLimits> getUserLimits();

    @POST("user/is_user_blocked")
    s<Boolean> isUserBlocked(@Body IdRequest userId);

    /**
     * This method returns only success or failure. It sends the id in the path and the rating in
     * the body.
     */
    @POST("contact_rate/{dealId}")
    Completable rateDeal(@Path("dealId") String dealId, @Body ExchangeRequest rate);

    @POST("user/unblock_user")
    s<Boolean> unblockUser(@Body IdRequest userId);

    @POST("ad/update")
    s<OtcBankPaymentSystem> updateAdvertisement(@Body UpdateAdvertisementRequest request);

    /**
     * updateTimeouts and updateUser post to the same "user/update" path with different body types.
     * Both read the response as OtcUser.
     */
    @POST("user/update")
    s<OtcUser> updateTimeouts(@Body OtcTimeoutsRequest request);

    @POST("user/update")
    s<OtcUser> updateUser(@Body ExchangeRequest exchange);
}
