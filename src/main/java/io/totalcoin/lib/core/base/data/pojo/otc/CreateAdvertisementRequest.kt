/*
 * Request body for creating an advertisement, serialized by Gson under each annotation's key
 * rather than the property name; for example userConditions goes out as terms and feePercent as
 * feePercents. Only feePercent and fixedPrice may be null.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class CreateAdvertisementRequest(
    @SerializedName("cryptocurrency")
    private val cryptoId: String,
    @SerializedName("feePercents")
    private val feePercent: BigDecimal?,
    @SerializedName("fixedPrice")
    private val fixedPrice: BigDecimal?,
    @SerializedName("limitMax")
    private val limitMax: Long,
    @SerializedName("limitMin")
    private val limitMin: Long,
    @SerializedName("paymentMethodCurrency")
    private val paymentMethodCurrency: Int,
    @SerializedName("terms")
    private val userConditions: String,
    @SerializedName("type")
    private val type: String,
    @SerializedName("autoLimit")
    private val autoLimit: Boolean,
)
