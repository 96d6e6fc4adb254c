/*
 * Retrofit endpoints for the user's profile, referral figures, password reset and two-factor
 * settings. Each call is a lazy Single. All but the profile update come wrapped in DataResponse.
 */
package io.totalcoin.feature.more.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.data.pojo.dto.UpdateUserResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MoreUserApi {

    @GET("get-profile")
    Single<DataResponse<User>> user();

    /**
     * The currency code fills the path segment, so "BTC" requests referral/info/BTC.
     */
    @GET("referral/info/{currency}")
    Single<DataResponse<AffiliateInfo>> affiliateProgram(@Path("currency") String currencyCode);

    /**
     * The response comes back as UpdateUserResponse itself rather than inside a DataResponse.
     */
    @POST("update-profile")
    Single<UpdateUserResponse> update(@Body AuthRequest authRequest);

    @POST("reset-password-request")
    Single<DataResponse<String>> changePassword(@Body UniversalBody rawBody);

    /**
     * The acode value is sent as a request header alongside the settings body, and the same
     * settings type is returned.
     */
    @POST("update-settings")
    Single<DataResponse<TwoFASettings>> setTwoFactorAuthenticationSettings(
            @Header("acode") String acodeHeader,
            @Body TwoFASettings settings);
}
