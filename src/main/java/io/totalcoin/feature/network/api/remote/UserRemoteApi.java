/*
 * Retrofit endpoints for account data and session handling: countries, two-factor keys and
 * settings, profile, login, session-token refresh, push-token update and logout.
 * RequestRepeaterImpl calls refreshSessionToken and updatePushToken to renew an expired session.
 */
package io.totalcoin.feature.network.api.remote;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.GoogleTwoFAKeys;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.SessionTokenResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.SimpleResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UpdateUserResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Deprecated
public interface UserRemoteApi {

    /**
     * The active filter is fixed in the path, so every call asks only for active countries.
     */
    @GET("countries?active=true")
    Single<DataList<Country>> countries();

    @GET("ga/keys")
    Single<DataResponse<GoogleTwoFAKeys>> getGoogleKeys();

    @GET("get-profile")
    Single<DataResponse<User>> user();

    @GET("get-settings")
    Single<DataResponse<TwoFASettings>> getMultiFactorAuthenticationSettings();

    @POST("reset-activate-code")
    Single<SimpleResponse> newActivateCode(@Body AuthRequest authRequest);

    /**
     * app-key and acode travel as headers next to the AuthRequest body; Retrofit drops a header
     * whose value is null.
     */
    @POST("login")
    Single<DataResponse<UserSession>> loginUser(@Header("app-key") String appKey, @Header("acode") String activationCode, @Body AuthRequest authRequest);

    @POST("refresh-session-token-ex")
    Single<SessionTokenResponse> refreshSessionToken(@Body AuthRequest authRequest);

    /**
     * Completable reports only success or failure; authKey is sent as the key query parameter.
     */
    @POST("ga/reset")
    Completable resetGoogleKeys(@Query("key") String authKey);

    @POST("update-profile")
    Single<UpdateUserResponse> update(@Body AuthRequest authRequest);

    @POST("update-push-token")
    Single<SessionTokenResponse> updatePushToken(@Body AuthRequest authRequest);

    /**
     * Sends the settings as the body with the activation code in the acode header, and reads the
     * settings back from the reply.
     */
    @POST("update-settings")
    Single<DataResponse<TwoFASettings>> setMultiFactorAuthenticationSettings(@Header("acode") String activationCode, @Body TwoFASettings settings);

    @POST("logout")
    Single<SimpleResponse> logout();
}
