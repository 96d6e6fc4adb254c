package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of user/payment_method/create: the card (requisites and holder, as Card reads them back)
 * for one payment method currency.
 */
public class AddCardRequest {

    @SerializedName("requisites")
    private final String cardNumber;

    @SerializedName("cardholder")
    private final String cardholder;

    @SerializedName("paymentMethodCurrency")
    private final int bankId;

    public AddCardRequest(final String cardNumber, final String cardholder, final int bankId) {
        this.cardNumber = cardNumber;
        this.cardholder = cardholder;
        this.bankId = bankId;
    }
}
