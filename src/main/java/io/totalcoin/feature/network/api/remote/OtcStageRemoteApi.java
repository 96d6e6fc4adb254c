/*
 * Retrofit endpoint that resets a user's nickname by id, returning only the HTTP response.
 */
package io.totalcoin.feature.network.api.remote;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.Response;

@Deprecated
public interface OtcStageRemoteApi {

    @GET("user/reset-nick/{user_id}")
    Single<Response<Void>> resetUserNickname(@Path("user_id") String userId);

}
