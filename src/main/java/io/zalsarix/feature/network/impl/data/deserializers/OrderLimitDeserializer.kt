/*
 * Gson deserializer that reads order limits from under a data wrapper. Balance and lot sizes are
 * read as decimals, and buy and sell as rates through JsonFields.jsonRate. The minLotSize and
 * maxLotSize keys fill minListSize and maxListSize.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import rp.JsonFields
import y40.OrderLimit

internal class OrderLimitDeserializer : JsonDeserializer<OrderLimit> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = OrderLimit(
        balance = JsonFields.jsonDecimal(json, "data.balance"),
        rateBuy = JsonFields.jsonRate(json, "data.buy"),
        rateSell = JsonFields.jsonRate(json, "data.sell"),
        minListSize = JsonFields.jsonDecimal(json, "data.minLotSize"),
        maxListSize = JsonFields.jsonDecimal(json, "data.maxLotSize")
    )
}
