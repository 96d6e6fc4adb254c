/*
 * Declares the Retrofit endpoints that fetch and update wallet settings; both reply with a
 * DataResponse around a WalletSettingsWrapper, whose inner WalletSettings the settings repository
 * unwraps on reads.
 */
package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.WalletSettings;
import io.totalcoin.feature.wallet.impl.models.WalletSettingsWrapper;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface WalletSettingsApi {

    @GET("get")
    Single<DataResponse<WalletSettingsWrapper>> getSettings();

    @POST("update")
    Single<DataResponse<WalletSettingsWrapper>> updateSettings(@Body WalletSettings settings);
}
