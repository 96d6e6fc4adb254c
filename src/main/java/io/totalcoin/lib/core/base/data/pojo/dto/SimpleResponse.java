/*
 * Gson target for a response with an integer "responseStatus" and a string "data"; neither field
 * has a getter, and they show up only in toString.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

public class SimpleResponse {

    @SerializedName("responseStatus")
    private int mResponseCode;

    @SerializedName("data")
    private String mData;

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "mResponseCode=" + mResponseCode +
                ", mData='" + mData + '\'' +
                '}';
    }
}
