/*
 * Wraps one value of type T under the JSON key "data"; it is set once in the constructor and
 * returned unchanged.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

public class DataResponse<T> {

    @SerializedName("data")
    private final T data;

    public DataResponse(final T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
