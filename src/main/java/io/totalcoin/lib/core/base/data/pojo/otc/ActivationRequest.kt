/*
 * Gson request body that sets the active flag of the item with this id.
 */
package io.totalcoin.lib.core.base.data.pojo.otc

import com.google.gson.annotations.SerializedName

class ActivationRequest(
    @SerializedName("id")
    private val itemId: String,
    @SerializedName("active")
    private val active: Boolean,
)
