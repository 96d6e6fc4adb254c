package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.OrderRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * This interface provides to access the broker api endpoints via the POST/GET requests.
 */
public interface WalletBrokerApi {

    /**
     * Attempts to create the broker order defined by the {@code orderRequest} object.
     *
     * @param orderRequest the order request object
     *
     * @return completable that indicates whether the order was created or not.
     */
    @POST("order/new")
    Completable createOrder(@Body OrderRequest orderRequest);

    /**
     * Obtains the order limits for an asset corresponding to the given currency code.
     *
     * @param currency the currency code
     *
     * @return order limits for the given currency.
     */
    @GET("check/asset/{code}")
    Single<OrderLimit> getOrderLimit(@Path("code") String currency);
}
