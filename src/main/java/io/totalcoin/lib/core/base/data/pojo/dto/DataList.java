/*
 * Gson target for a JSON object whose "data" key holds an array; getData returns it through
 * CollectionUtils.copyList.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.base.support.CollectionUtils;

import java.util.List;

public class DataList<T> {

    @SerializedName("data")
    private List<T> mData;

    public List<T> getData() {
        return CollectionUtils.copyList(mData);
    }
}
