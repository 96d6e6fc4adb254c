/*
 * Retrofit endpoints for donation links and promo coupons. Every input travels in the URL path, so
 * none of these calls sends a body.
 */
package io.totalcoin.feature.more.impl.data;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.more.impl.kyc2.DonationLinkResponse;
import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MoreWalletApi {

    @POST("donation/link/{currency}/add/{alias}")
    Completable changeDonationAlias(@Path("currency") String currencyCode,
                                    @Path("alias") String alias);

    /**
     * The placeholder is named code, but it is filled from the currency code argument.
     */
    @GET("donation/link/{code}")
    Single<DataResponse<DonationLinkResponse>> getDonationUrl(@Path("code") String currencyCode);

    /**
     * Activation is a POST, and the activated coupon comes back inside the DataResponse.
     */
    @POST("coupon/activate/{code}")
    Single<DataResponse<PromoCoupon>> validatePromoCode(@Path("code") String promoCode);
}
