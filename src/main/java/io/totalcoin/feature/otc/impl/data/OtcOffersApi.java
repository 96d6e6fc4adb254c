/*
 * Retrofit endpoints for offers: update one, fetch one by id, and list by type with filters; each
 * call yields one Single emission.
 */
package io.totalcoin.feature.otc.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.UpdateAdvertisementRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtcOffersApi {

    /**
     * The request object is serialized as the POST body.
     */
    @POST("offer/update")
    Single<OtcBankPaymentSystem> updateAdvertisement(@Body UpdateAdvertisementRequest offer);

    /**
     * The id is placed in the path, e.g. id "42" requests "offer/get/42".
     */
    @GET("offer/get/{id}")
    Single<OtcBankPaymentSystem> getAdvertisement(@Path("id") String id);

    /**
     * The query values are primitives, so every listing request always sends all three filters.
     */
    @GET("offer/list/{type}")
    Single<List<OtcOffer>> getOffers(@Path("type") String type,
                         @Query("paymentMethodCurrency") long paymentMethodCurrency,
                         @Query("from") long from,
                         @Query("pro") boolean pro);

}
