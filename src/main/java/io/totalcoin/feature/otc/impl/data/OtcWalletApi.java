/*
 * Retrofit endpoint that POSTs to balance/{code} with no body, sends the conversion currency as a
 * query parameter and returns the wallet inside DataResponse.
 */
package io.totalcoin.feature.otc.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtcWalletApi {

    @POST("balance/{code}")
    Single<DataResponse<Wallet>> getWallet(@Path("code") String cryptoCode,
                                      @Query("conversionCurrency") String conversionCurrency);
}
