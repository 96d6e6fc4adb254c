/*
 * Immutable request body for an order: the amount, order type and currency id are set once in the
 * constructor and written by Gson under their annotated keys. No getters are provided.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class OrderRequest {
    @SerializedName("amount")
    private final BigDecimal mAmount;
    @SerializedName("orderType")
    private final int mOrderType;
    /**
     * Currency id
     */
    @SerializedName("currency")
    private final String mCurrency;

    public OrderRequest(BigDecimal mAmount, int mOrderType, String mCurrency) {
        this.mAmount = mAmount;
        this.mOrderType = mOrderType;
        this.mCurrency = mCurrency;
    }
}
