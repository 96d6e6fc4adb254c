/*
 * Gson model for one page of reviews: element and page totals, plus the reviews under the "data"
 * key, with an empty list as the default.
 */
package io.totalcoin.feature.otc.impl.models

import com.google.gson.annotations.SerializedName
import io.totalcoin.lib.core.base.data.pojo.ReviewData

data class ReviewList(
    @SerializedName("totalElements") val totalElements: Int = 0,
    @SerializedName("totalPages") val totalPages: Int = 0,
    @SerializedName("data") val reviewList: List<ReviewData> = emptyList()
)
