package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.s;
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
    s<DataResponse<User>> user();

    @GET("get-settings")
    s<DataResponse<TwoFASettings>> getTwoFactorAuthenticationSettings();
}
