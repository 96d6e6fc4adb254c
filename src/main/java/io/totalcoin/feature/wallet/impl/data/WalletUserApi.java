package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;

/**
 * An enclosure of functional API for User endpoints required to perform wallet related functionality.
 */
public interface WalletUserApi {

    /**
     * Profile and two-factor settings are plain GET reads, each wrapped in DataResponse.
     */
    @GET("get-profile")
    Single<DataResponse<User>> user();

    @GET("get-settings")
    Single<DataResponse<TwoFASettings>> getTwoFactorAuthenticationSettings();
}
