/*
 * Gson deserializer that turns a coin quote JSON object into a Coin. It carries prices, bid/ask
 * values, market data and a Currency built from the top-level code, displayCode and name fields.
 * The updateDate epoch milliseconds are converted by the private helper.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import rp.JsonFields
import y40.Coin
import y40.Currency

internal class CryptoDeserializer : JsonDeserializer<Coin> {

    /**
     * The zone comes from DateTimeZone.getDefault. The instant stays the same, but its hour and
     * day fields follow the device's zone.
     */
    private fun toDateTime(milliseconds: Long): DateTime {
        return DateTime(milliseconds, DateTimeZone.getDefault())
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = with(json) {

        // The code doubles as the name when displayCode is empty. Scale is always null here,
        // unlike in the asset and wallet mappings.
        val cryptoCode = JsonFields.jsonString(json, "code")

        val data = Coin(
            id = JsonFields.jsonString(json, "id"),
            conversionCurrency = JsonFields.jsonString(json, "conversionCurrency"),
            marketCap = JsonFields.jsonDecimal(json, "marketCap"),
            percentChange = JsonFields.jsonDecimal(json, "percentChange"),
            price = JsonFields.jsonDecimal(json, "price"),
            priceBTC = JsonFields.jsonDecimal(json, "priceBTC"),
            ask = JsonFields.jsonDecimal(json, "ask"),
            bid = JsonFields.jsonDecimal(json, "bid"),
            askBTC = JsonFields.jsonDecimal(json, "askBTC"),
            bidBTC = JsonFields.jsonDecimal(json, "bidBTC"),
            availableSupply = JsonFields.jsonInt(json, "availableSupply"),
            volume = JsonFields.jsonInt(json, "volume"),
            updateDate = toDateTime(JsonFields.jsonLong(json, "updateDate")),
            currency = Currency(
                code = cryptoCode,
                name = JsonFields.jsonString(json, "displayCode").ifEmpty { cryptoCode },
                constName = JsonFields.jsonString(json, "name"),
                scale = null
            )
        )
        return@with data
    }
}
