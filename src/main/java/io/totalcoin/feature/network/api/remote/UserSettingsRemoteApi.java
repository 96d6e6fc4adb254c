/*
 * Retrofit endpoints that read and update user settings; both replies carry a Rating inside a
 * DataResponse.
 */
package io.totalcoin.feature.network.api.remote;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Rating;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

@Deprecated
public interface UserSettingsRemoteApi {

    @GET("get")
    Single<DataResponse<Rating>> getSettings();

    /**
     * The map becomes the request body, one entry per setting key.
     */
    @POST("update")
    Single<DataResponse<Rating>> updateSettings(@Body Map<String, String> params);
}
