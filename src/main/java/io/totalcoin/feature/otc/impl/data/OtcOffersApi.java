package io.totalcoin.feature.otc.impl.data;

import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.a.c_2;
import io.totalcoin.lib.core.base.data.pojo.a.i;
import io.totalcoin.lib.core.base.data.pojo.a.o;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtcOffersApi {

    @POST(a = "offer/update")
    s<c_2> updateAdvertisement(@Body o offer);

    /**
     * Retrofit URL-encodes id before substituting it into the path.
     */
    @GET(a = "offer/get/{id}")
    s<c_2> getAdvertisement(@Path(a = "id") String id);

    /**
     * Primitive query parameters can't be null, so every request sends all three.
     */
    @GET(a = "offer/list/{type}")
    s<List<i>> getOffers(@Path(a = "type") String type,
                         @Query(a = "paymentMethodCurrency") long paymentMethodCurrency,
                         @Query(a = "from") long from,
                         @Query(a = "pro") boolean pro);

}
