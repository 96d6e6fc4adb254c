package io.totalcoin.feature.wallet.impl.data;

import io.reactivex.Single;
import io.totalcoin.feature.wallet.impl.models.BlockchainPayload;
import io.totalcoin.feature.wallet.impl.models.BlockchainTransaction;
import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.models.HistoryTransaction;
import io.totalcoin.feature.wallet.impl.models.RecipientAddressStatus;
import io.totalcoin.feature.wallet.impl.models.WalletCurrency;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.dto.DataList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;

import java.math.BigDecimal;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative to the Retrofit base URL. Balance lookups are POST even though they only read
 * data. walletHistory carries a fixed lower date bound in its path, so callers vary only "to".
 * transaction sends its page argument as the orderType query. transfer puts the receiver into the
 * acode header and the body separately. createWallet, getWallet and commission each put the coin
 * code into the path, while conversion currencies and amounts travel as query parameters. Every
 * call except transfer declares a typed DataResponse or DataList payload.
 */
public interface WalletApi {

    /**
     * Returns wallets list.
     *
     * @param conversionCurrency The conversion currency code.
     *
     * @return A dto with list of wallets.
     */
    @POST("balance")
    Single<DataList<Wallet>> wallets(@Query("conversionCurrency") String conversionCurrency);

    /**
     * Returns wallet info by the given cryptoCurrency and conversionCurrency.
     *
     * @param cryptoCurrency     The wallet's crypto currency code
     * @param conversionCurrency The conversion currency code.
     *
     * @return A {@link DataResponse} dto describing the fetched wallet.
     */
    @POST("balance/{code}")
    Single<DataResponse<Wallet>> getWallet(@Path("code") String cryptoCurrency,
                                      @Query("conversionCurrency") String conversionCurrency);

    /**
     * Creates new wallet.
     *
     * @param coinCode coin code for the new wallet.
     *
     * @return A dto with a new wallet.
     */
    @POST("new/{code}")
    Single<DataResponse<Wallet>> createWallet(@Path("code") String coinCode);

    /**
     * Checks the BTC mempool tension.
     *
     * @return A dto with the blockchain payload.
     */
    @GET("mempool/tension/BTC")
    Single<DataResponse<BlockchainPayload>> checkPayload();

    /**
     * Returns transaction DTO.
     *
     * @param tx           The transaction tx
     * @param order        The order
     * @param page         The order type
     * @param currencyCode The currency code
     *
     * @return A dto with wallet's transaction.
     */
    @GET("transfer/history/tx")
    Single<DataResponse<BlockchainTransaction>> transaction(@Query("tx") String tx,
                                                       @Query("order") String order,
                                                       @Query("orderType") int page,
                                                       @Query("currency") String currencyCode);

    /**
     * Returns transactions DTO.
     *
     * @param address      The transactions address
     * @param currencyCode The currency code
     * @param page         The page
     * @param size         The size of data
     *
     * @return A dto with wallet's transactions.
     */
    @GET("transfer/history?from=1987-04-10")
    Single<DataList<HistoryTransaction>> walletHistory(@Query("address") String address,
                                                  @Query("currency") String currencyCode,
                                                  @Query("page") int page,
                                                  @Query("size") int size,
                                                  @Query("to") String now);

    /**
     * Returns the commission.
     *
     * @param coinCode The coins code
     * @param address  The wallet's address
     * @param amount   The amount
     *
     * @return A dto with commission.
     */
    @GET("transfer/fee/range/{code}")
    Single<DataResponse<Fee>> commission(@Path("code") String coinCode,
                                    @Query("address") String address,
                                    @Query("amount") BigDecimal amount);

    /**
     * Sends a transfer request.
     *
     * @param universalBody The transfer request body
     * @param receiver      The value of the acode header
     *
     * @return A dto with the transfer result.
     */
    @POST("transfer")
    Single<DataResponse> transfer(@Header("acode") String receiver,
                             @Body UniversalBody universalBody);

    /**
     * Returns data containing the {@link RecipientAddressStatus} instance.
     *
     * @param cryptoCurrency the crypto currency code
     * @param universalBody  the {@link UniversalBody} request body
     *
     * @return the address status.
     */
    @POST("validate/{currency}")
    Single<DataResponse<RecipientAddressStatus>> validateWalletAddress(@Path("currency") String cryptoCurrency,
                                                                  @Body UniversalBody universalBody);

    /**
     * Returns the list of currencies dto.
     *
     * @return A dto with currencies list.
     */
    @POST("currency")
    Single<DataList<WalletCurrency>> walletsCurrencies();
}
