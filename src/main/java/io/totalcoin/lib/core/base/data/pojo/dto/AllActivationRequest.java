package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of ad/active_all: turns all of the user's advertisements on or off, like ActivationRequest
 * does for one.
 */
public class AllActivationRequest {

    @SerializedName("active")
    private final boolean active;

    public AllActivationRequest(final boolean active) {
        this.active = active;
    }
}
