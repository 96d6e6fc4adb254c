package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * [OtcUser] limits: accept, dispute, transfer confirm timeouts, offer limits and minimal balances
 *
 * @property currentOfferCount amount of [OtcOffer] that exists for this [OtcUser]
 * @property offerLimitMax offer limit for maximum offers this user can post
 * @property minimalBalanceBuy minimal balance to buy
 * @property minimalBalanceSell minimal balance to sell
 * @property dealAcceptMax: maximum deal accept timeout
 * @property dealAcceptMin: minimum deal accept timeout
 * @property dealOpenDisputeMax: maximum deal open dispute timeout
 * @property dealOpenDisputeMin: minimum deal open dispute timeout
 * @property dealTransferConfirmMax: maximum deal transfer confirmation timeout
 * @property dealTransferConfirmMin: minimum deal transfer confirmation timeout
 */
data class OtcUserLimits(@SerializedName("currentOfferCount")
                        var currentOfferCount: Int = 0,
                        @SerializedName("minimalBalanceBuy")
                        var minimalBalanceBuy: BigDecimal? = null,
                        @SerializedName("minimalBalanceSell")
                        var minimalBalanceSell: BigDecimal? = null,
                        @SerializedName("offerLimitMax")
                        var offerLimitMax: Int = 0,
                        @SerializedName("dealAcceptMax")
                        var dealAcceptMax: Int = 0,
                        @SerializedName("dealAcceptMin")
                        var dealAcceptMin: Int = 0,
                        @SerializedName("dealOpenDisputeMax")
                        var dealOpenDisputeMax: Int = 0,
                        @SerializedName("dealOpenDisputeMin")
                        var dealOpenDisputeMin: Int = 0,
                        @SerializedName("dealTransferConfirmMax")
                        var dealTransferConfirmMax: Int = 0,
                        @SerializedName("dealTransferConfirmMin")
                        var dealTransferConfirmMin: Int = 0)
