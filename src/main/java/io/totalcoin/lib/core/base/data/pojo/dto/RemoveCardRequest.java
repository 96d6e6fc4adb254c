package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of user/payment_method/delete: the card's id.
 */
public class RemoveCardRequest {

    @SerializedName("id")
    private final String cardId;

    public RemoveCardRequest(final String cardId) {
        this.cardId = cardId;
    }
}
