/*
 * Review model with a Joda DateTime date, an Int rate, and review text read from the JSON key
 * text.
 */
package io.totalcoin.lib.core.base.data.pojo

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class ReviewData(
    @SerializedName("date")
    val date: DateTime,
    @SerializedName("rate")
    val rate: Int,
    @SerializedName("text")
    val reviewText: String
)
