package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * [OtcUser] limits: accept, dispute, transfer confirm timeouts, offer limits and minimal balances
 *
 * @property currentAdsNumber amount of [OtcOffer] that exists for this [OtcUser]
 * @property maxAdsNumber offer limit for maximum offers this user can post
 * @property minBalanceForBuy minimal balance to buy
 * @property minBalanceForSell minimal balance to sell
 * @property maxAcceptTime: maximum deal accept timeout
 * @property minAcceptTime: minimum deal accept timeout
 * @property maxOpenDisputeTime: maximum deal open dispute timeout
 * @property minOpenDisputeTime: minimum deal open dispute timeout
 * @property maxTransferConfirmTime: maximum deal transfer confirmation timeout
 * @property minTransferConfirmTime: minimum deal transfer confirmation timeout
 */
internal data class OtcUserLimits(@SerializedName("currentOfferCount")
                        var currentAdsNumber: Int = 0,
                        @SerializedName("minimalBalanceBuy")
                        var minBalanceForBuy: BigDecimal? = null,
                        @SerializedName("minimalBalanceSell")
                        var minBalanceForSell: BigDecimal? = null,
                        @SerializedName("offerLimitMax")
                        var maxAdsNumber: Int = 0,
                        @SerializedName("dealAcceptMax")
                        var maxAcceptTime: Int = 0,
                        @SerializedName("dealAcceptMin")
                        var minAcceptTime: Int = 0,
                        @SerializedName("dealOpenDisputeMax")
                        var maxOpenDisputeTime: Int = 0,
                        @SerializedName("dealOpenDisputeMin")
                        var minOpenDisputeTime: Int = 0,
                        @SerializedName("dealTransferConfirmMax")
                        var maxTransferConfirmTime: Int = 0,
                        @SerializedName("dealTransferConfirmMin")
                        var minTransferConfirmTime: Int = 0)
