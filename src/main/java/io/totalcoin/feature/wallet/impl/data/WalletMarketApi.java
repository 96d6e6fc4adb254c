package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Both endpoints carry the fixed ANDROID segment in their path. getCoin adds the crypto name as a
 * further segment, and conversionCurrency always travels as a query parameter.
 */
public interface WalletMarketApi {

    /**
     * Returns the dto of {@link Crypto} coins.
     *
     * @param conversionCurrency The currency code
     *
     * @return Returns dto with crypto currencies.
     */
    @GET("coins/ANDROID")
    Single<DataList<Crypto>> getBrokerTickers(@Query("conversionCurrency")
                                             String conversionCurrency);

    /**
     * Returns dto of {@link Crypto} by the given cryptoName.
     *
     * @param cryptoName         The crypto currency name.
     * @param conversionCurrency The conversion currency code.
     *
     * @return Returns dto with the crypto currency.
     */
    @GET("coins/ANDROID/{cryptoName}")
    Single<DataResponse<Crypto>> getCoin(@Path("cryptoName") String cryptoName,
                                    @Query("conversionCurrency") String conversionCurrency);
}
