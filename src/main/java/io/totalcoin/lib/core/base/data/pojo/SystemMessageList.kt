/*
 * One page of system messages that Gson reads from the key data, with total element and page
 * counts; missing keys keep the zero or empty defaults.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName

data class SystemMessageList(
    @SerializedName("totalElements")
    val totalElements: Int = 0,
    @SerializedName("totalPages")
    val totalPages: Int = 0,
    @SerializedName("data")
    val messageList: List<SystemMessage> = emptyList(),
)
