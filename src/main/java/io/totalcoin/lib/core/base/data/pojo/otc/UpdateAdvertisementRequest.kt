package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Body of ad/update and offer/update, under the keys CreateAdvertisementRequest writes; a null
 * feePercent or fixedPrice is left out.
 */
data class UpdateAdvertisementRequest(
    @SerializedName("autoLimit")
    private val autoLimit: Boolean,
    @SerializedName("feePercents")
    private val feePercent: BigDecimal?,
    @SerializedName("fixedPrice")
    private val fixedPrice: BigDecimal?,
    @SerializedName("id")
    private val id: String,
    @SerializedName("limitMax")
    private val limitMax: Long,
    @SerializedName("limitMin")
    private val limitMin: Long,
    @SerializedName("terms")
    private val terms: String,
)
