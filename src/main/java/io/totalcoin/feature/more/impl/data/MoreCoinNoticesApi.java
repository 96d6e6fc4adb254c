/*
 * Retrofit endpoints for paging through notices and marking them read. Both calls return RxJava
 * types, so no request goes out until a caller subscribes.
 */
package io.totalcoin.feature.more.impl.data;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MoreCoinNoticesApi {

    /**
     * Page and size are boxed, so passing null for either leaves that query parameter out of the
     * URL.
     */
    @GET("get/unread-first")
    Single<DataResponse<SystemMessageList>> getNotices(@Query("page") Integer page,
                                                  @Query("size") Integer size);

    @POST("read")
    Completable setMessageRead(@Body UniversalBody rawBody);
}
