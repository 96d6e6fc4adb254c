/*
 * Retrofit call that fetches the Bitcoin balance, with BTC fixed in the path, valued in the given
 * conversion currency, as an RxJava Single.
 */
package io.totalcoin.feature.coin.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CoinWalletApi {

    @POST("balance/BTC")
    Single<DataResponse<Wallet>> getBitcoinWallet(@Query("conversionCurrency") String conversionCurrency);
}
