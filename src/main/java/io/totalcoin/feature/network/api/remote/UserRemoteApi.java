package io.totalcoin.feature.network.api.remote;

import io.reactivex.b_2;
import io.reactivex.s;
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
     * The fixed query string active=true is part of the path, so every call sends it.
     */
    @GET("countries?active=true")
    s<DataList<Country>> countries();

    @GET("ga/keys")
    s<DataResponse<GoogleTwoFAKeys>> getGoogleKeys();

    @GET("get-profile")
    s<DataResponse<User>> user();

    @GET("get-settings")
    s<DataResponse<TwoFASettings>> getMultiFactorAuthenticationSettings();

    @POST("reset-activate-code")
    s<SimpleResponse> newActivateCode(@Body AuthRequest authRequest);

    /**
     * Retrofit leaves out a header whose value is null. This means acode or app-key may be absent
     * from the request.
     */
    @POST("login")
    s<DataResponse<UserSession>> loginUser(@Header("app-key") String appKey, @Header("acode") String activationCode, @Body AuthRequest authRequest);

    /**
     * RequestRepeaterImpl calls this to renew tokens after error codes 116 and 1116.
     */
    @POST("refresh-session-token-ex")
    s<SessionTokenResponse> refreshSessionToken(@Body AuthRequest authRequest);

    /**
     * The key is sent as a query parameter, not in a body.
     */
    @POST("ga/reset")
    b_2 resetGoogleKeys(@Query("key") String authKey);

    @POST("update-profile")
    s<UpdateUserResponse> update(@Body AuthRequest authRequest);

    @POST("update-push-token")
    s<SessionTokenResponse> updatePushToken(@Body AuthRequest authRequest);

    /**
     * Needs the acode header as well as the settings body.
     */
    @POST("update-settings")
    s<DataResponse<TwoFASettings>> setMultiFactorAuthenticationSettings(@Header("acode") String activationCode, @Body TwoFASettings settings);

    @POST("logout")
    s<SimpleResponse> logout();
}
