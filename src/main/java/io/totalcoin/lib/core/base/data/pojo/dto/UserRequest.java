package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the OTC block, unblock and is-blocked calls: the other user's id.
 */
public class UserRequest {

    @SerializedName("id")
    private final String uid;

    public UserRequest(final String uid) {
        this.uid = uid;
    }
}
