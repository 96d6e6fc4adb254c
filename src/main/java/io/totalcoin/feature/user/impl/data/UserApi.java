/*
 * Retrofit declarations for the account endpoints: registration, activation, login,
 * activation-code resend and the password reset steps. Each call is a POST with a body, resolved
 * against the base URL given to the Retrofit builder, and returns a Single of DataResponse.
 */
package io.totalcoin.feature.user.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.user.impl.model.LoginCredentials;
import io.totalcoin.feature.user.impl.model.LoginData;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * The serverWallet string is sent as the app-key header, not in the body.
     */
    @POST("new")
    Single<DataResponse<LoginCredentials>> registerUser(
            @Header("app-key") String serverWallet,
            @Body AuthRequest body
    );

    @POST("activate")
    Single<DataResponse<User>> activate(
            @Header("app-key") String appKey,
            @Body AuthRequest body
    );

    @POST("reset-activate-code")
    Single<DataResponse<String>>
    resendActivationCode(@Body UniversalBody body);

    @POST("reset-password-confirm")
    Single<DataResponse<LoginData>>
    resetPasswordToken(@Body AuthRequest body);

    /**
     * Besides the app-key header, the value passed as codeSms is sent in the acode header.
     */
    @POST("login")
    Single<DataResponse<UserSession>> loginUser(
            @Header("app-key") String serverWallet,
            @Header("acode") String codeSms,
            @Body AuthRequest user
    );

    /**
     * Two overloads share the name changePassword: the UniversalBody form posts to
     * reset-password-request, and the AuthRequest form posts to reset-password-new.
     */
    @POST("reset-password-request")
    Single<DataResponse<String>> changePassword(@Body UniversalBody body);

    @POST("reset-password-new")
    Single<DataResponse<String>> changePassword(@Body AuthRequest request);
}
