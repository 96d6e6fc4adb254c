package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of ad/delete: the advertisement's public id.
 */
public class DeleteAdvertisementRequest {

    @SerializedName("id")
    private final String publicId;

    public DeleteAdvertisementRequest(final String publicId) {
        this.publicId = publicId;
    }
}
