/*
 * Declares a Retrofit endpoint that fetches the current user, wrapped in a DataResponse, as one
 * Single emission.
 */
package io.totalcoin.feature.more.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;

public interface MoreOtcApi {

    @GET("user/")
    Single<DataResponse<OtcUser>> getCurrentUser();

}
