/*
 * Retrofit endpoint that fetches new system notices one page at a time.
 */
package io.totalcoin.feature.network.api.remote;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SystemMessagesApi {
    /**
     * page and size are boxed, so passing null leaves that query parameter out.
     */
    @GET("get/new")
    Single<DataResponse<SystemMessageList>> getUnreadNotices(@Query("page") Integer page, @Query("size") Integer limit);
}
