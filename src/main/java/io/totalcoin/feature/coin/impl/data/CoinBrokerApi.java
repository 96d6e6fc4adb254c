/*
 * Retrofit declarations for the broker side of the coin screen: placing an order, listing a coin's
 * orders, checking order limits, and loading an asset priced in a conversion currency. Each call
 * returns an RxJava Single that emits the parsed body once or fails. No request is sent until the
 * Single is subscribed.
 */
package io.totalcoin.feature.coin.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.coin.impl.models.Order;
import io.totalcoin.feature.coin.impl.models.OrderItem;
import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.OrderLimit;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.OrderRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CoinBrokerApi {

    @POST("order/new")
    Single<DataResponse<Order>> getCreateOrder(@Body OrderRequest order);

    /**
     * The coin code fills the {assetGuid} path segment. This listing is sent as a POST with no
     * request body.
     */
    @POST("asset-orders/{assetGuid}")
    Single<DataList<OrderItem>> getAllAssetOrders(@Path("assetGuid") String coinCode);

    @GET("check/asset/{code}")
    Single<OrderLimit> getOrderLimit(@Path("code") String coinCode);

    @POST("asset/currency/{code}")
    Single<DataResponse<Asset>> getAsset(@Path("code") String code,
                                    @Query("conversionCurrency") String conversionCurrency);

}
