package io.zalsarix.feature.coin.impl.data.remote

import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import op.DataResponse
import op.ListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ui.AmlAddressValidation
import ui.AmlCurrency
import ui.AmlHistoryItem
import ui.AmlVerificationCost
import ui.AmlVerificationResult
import ui.AssetHistoryPage
import ui.AvailableAsset
import ui.CreateSwapOrderRequest
import ui.FullOrderCost
import ui.SwapLimits
import ui.SwapOrderResponse
import ui.WalletTransaction
import y40.Asset
import y40.BitcoinWallet
import y40.OrderLimit
import y40.Portfolio

/**
 * Api для криптовалюты с брокера
 */
interface CoinBrokerRemoteApi {

    /**
     * Метод чтобы создать новый ордер обмена
     * @param createOrderRequest запрос создания нового ордера
     */
    @POST("api/v2/account/order/new")
    fun createSwapOrder(@Body createOrderRequest: CreateSwapOrderRequest):
            Single<DataResponse<SwapOrderResponse>>

    /**
     * Метод чтобы узнать информацию о конкретном asset
     * @param coinCode код коина
     * @param fiatCode код фиатной валюты
     */
    @GET("api/v2/account/asset/currency/{code}")
    fun getAsset(@Path("code") coinCode: String, @Query("conversionCurrency") fiatCode: String):
            Single<DataResponse<Asset>>

    /**
     * Метод чтобы получить историю транзакций
     * @param assetGuid код актива
     * @param fiatCode код конвертемой фиатной валюты
     * @param page страница
     * @param pageSize размер полученных значений
     * @param status статус транзакции
     * @param direction направление транзакции
     * @param group группа типов транзакций
     * @param dateFrom дата с которой считать данные
     * @param dateTo дата по которую считать данные
     * @return страница с историей транзакций
     */
    @GET("api/v2/account/asset/history/{assetGuid}")
    fun getAssetHistory(
        @Path("assetGuid") assetGuid: String,
        @Query("conversionCurrency") fiatCode: String,
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
        @Query("status") status: Int?,
        @Query("direction") direction: Int?,
        @Query("group") group: Int?,
        @Query("from") dateFrom: String?,
        @Query("to") dateTo: String?
    ): Single<DataResponse<AssetHistoryPage>>

    /**
     * Метод получить, что можно получить в обмен на указанный актив [paymentAssetCode]
     * @param paymentAssetCode код актива, который был указан для оплаты
     * @return список активов которые можно получить в обмен
     */
    @GET("api/v2/account/order/asset/available/to")
    fun getAvailableAssets(@Query("currency") paymentAssetCode: String?):
            Single<ListResponse<AvailableAsset>>

    /**
     * Метод чтобы получить, какими активами можно заплатить за указанное кол-во [amount] указанного
     * актива [assetToBuyCode]
     * @param assetToBuyCode код актива который хотим купить
     * @param amount кол-во которое хотим купить
     * @return список активов которыми можно оплатить
     */
    @GET("api/v2/account/order/asset/available/from")
    fun getAvailablePaymentAssets(
        @Query("currency") assetToBuyCode: String,
        @Query("amount") amount: BigDecimal
    ):
            Single<ListResponse<Asset>>

    /**
     * Метод чтобы узнать стоимость полного ордера
     * @param assetToBuyCode код актива который хотим получить
     * @param paymentAssetCode код актива, которым хотим оплатить
     * @param orderAmount сумма ордера
     * @param orderType тип ордера, как именно считаем ордер
     */
    @GET("api/v2/account/order/swap/price")
    fun getFullOrderCost(
        @Query("toCurrency") assetToBuyCode: String,
        @Query("fromCurrency") paymentAssetCode: String,
        @Query("amount") orderAmount: BigDecimal,
        @Query("type") orderType: Int,
    ):
            Single<DataResponse<FullOrderCost>>

    /**
     * Метод чтобы узнать лимиты по свопу активов
     * @param assetToBuyCode код актива который хотим приобрести
     * @param assetToPayCode код актива, которым хотим оплатить
     * @return лимиты свопа
     */
    @GET("api/v2/account/order/swap/limits")
    fun getSwapLimits(
        @Query("toCurrency") assetToBuyCode: String,
        @Query("fromCurrency") assetToPayCode: String
    ):
            Single<DataResponse<SwapLimits>>

    /**
     * Метод чтобы получить лимиты ордера по активу
     * @param coinCode код коина
     * @return данные о лимитах
     */
    @GET("api/v1/account/check/asset/{code}")
    fun getOrderLimit(@Path("code") coinCode: String):
            Single<OrderLimit>

    /**
     * Метод чтобы получить информацию о всех активах в кошельке в указанной валюте
     * @param conversionCurrency валюта в которой будем считать
     */
    @POST("api/v1/account/portfolio")
    fun getPortfolio(@Query("conversionCurrency") conversionCurrency: String):
            Single<Portfolio>

    /**
     * Метод получить информаци о транзакции ордера
     * @param transactionNumber номер транзакции
     * @param orderNumber номер
     * @param orderType тип
     * @param walletCurrencyCode код валюты кошелька
     */
    @GET("api/v1/wallet/transfer/history/tx")
    fun getTransaction(
        @Query("tx") transactionNumber: String,
        @Query("order") orderNumber: String,
        @Query("orderType") orderType: Int,
        @Query("currency") walletCurrencyCode: String,
    ):
            Single<DataResponse<WalletTransaction>>

    /**
     * Метод чтобы получить информацию о BTC кошельке
     * @param fiatCode код фиатной валюты в которой нужно показать
     */
    @POST("api/v1/wallet/balance/BTC")
    fun getBitcoinWallet(@Query("conversionCurrency") fiatCode: String):
            Single<DataResponse<BitcoinWallet>>

    /**
     * Метод получить стоимость верификации адреса
     * @return Ответ API
     */
    @GET("api/v1/risk/cost")
    fun getAmlVerificationCost(): Single<DataResponse<AmlVerificationCost>>

    /**
     * Метод получить список монет для AML
     * @return Ответ API
     */
    @GET("api/v1/risk/currency/list")
    fun getAmlVerifiableCrypto(): Single<ListResponse<AmlCurrency>>

    /**
     * Метод для отправки адреса на верификацию
     * @param address адрес
     * @param cryptoCode код криптовалюты
     * @param paymentCryptoCode код криптовалюты, которой платим
     * @return Ответ API
     */
    @POST("api/v1/risk/check/{address}")
    fun sendAddressToAmlVerification(
        @Path("address") address: String,
        @Query("currency") cryptoCode: String,
        @Query("paymentCurrency") paymentCryptoCode: String
    ): Single<DataResponse<String>>

    /**
     * Метод получить историю передачи адресов на верификацию
     * @param page страница
     * @param pageSize размер полученных значений
     * @return Ответ API
     */
    @GET("api/v1/risk/history")
    fun getAmlHistory(
        @Query("page") page: Int,
        @Query("size") pageSize: Int
    ): Single<DataResponse<AmlHistoryItem>>

    /**
     * Метод получить статуса верификации
     * @param verificationId номер ордера верификации
     * @return Ответ API
     */
    @GET("api/v1/risk/status/{orderNumber}")
    fun getAmlVerificationResult(@Path("orderNumber") verificationId: String):
            Single<DataResponse<AmlVerificationResult>>

    /**
     * Метод валидации адреса для Aml верификации
     * @param address - адрес для Aml верификации
     * @param cryptoCode код криптовалюты
     * @return Ответ API
     */
    @GET("api/v1/risk/validate/{address}")
    fun validateAddressForAml(
        @Path("address") address: String,
        @Query("currency") cryptoCode: String
    ): Single<DataResponse<AmlAddressValidation>>

}
