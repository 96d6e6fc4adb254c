package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of msg/send: the deal the message belongs to and its text.
 */
public class SendMessageRequest {

    @SerializedName("dealId")
    private final String dealId;

    @SerializedName("text")
    private final String text;

    public SendMessageRequest(final String dealId, final String text) {
        this.dealId = dealId;
        this.text = text;
    }
}
