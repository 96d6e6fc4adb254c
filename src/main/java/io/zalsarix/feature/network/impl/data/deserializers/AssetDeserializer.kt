/*
 * Gson deserializer that builds an Asset from one JSON object. It reads scalar fields through
 * JsonFields, using dotted paths for the nested currency object. The embedded orderHistory array
 * is handed back to the Gson context with the list type from AssetListTypeToken, so each entry
 * goes through whatever adapter is registered for HistoryOrder.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import jd.a_2
import java.lang.reflect.Type
import rp.JsonFields
import y40.Asset
import y40.Currency
import y40.HistoryOrder

internal class AssetDeserializer : JsonDeserializer<Asset> {
    /**
     * The type is computed once per deserializer instance and reused for every asset.
     */
    private val type = AssetListTypeToken().type

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Asset {
        // When JsonFields returns no element, the history becomes an empty list instead of null.
        val orderHistory =
            JsonFields.jsonElement(json, "orderHistory")
                ?.let { context.deserialize<List<HistoryOrder>>(it, type) }
                ?: emptyList()

        // The code is read once and reused as the currency code and as the name when displayCode
        // is empty, e.g. code "ETH" with displayCode "" gives name "ETH". A scale string that is
        // not an integer gives a null scale.
        val assetCode = JsonFields.jsonString(json, "currency.code")

        val data = Asset(
            guid = JsonFields.jsonString(json, "guid"),
            balance = JsonFields.jsonDecimal(json, "balance"),
            conversionCurrency = JsonFields.jsonString(json, "conversionCurrency"),
            currencyBalance = JsonFields.jsonDecimal(json, "currencyBalance"),
            currencyAvailableBalance = JsonFields.jsonDecimal(json, "currencyAvailableBalance"),
            percentChange = JsonFields.jsonDecimal(json, "percentChange"),
            balanceChange = JsonFields.jsonDecimal(json, "balanceChange"),
            modifiedAt = JsonFields.jsonLong(json, "modifiedAt"),
            wallet = JsonFields.jsonString(json, "wallet"),
            lockedBalance = JsonFields.jsonDecimal(json, "lockedBalance"),
            orderHistory = orderHistory,
            asset = Currency(
                code = assetCode,
                name = JsonFields.jsonString(json, "currency.displayCode").ifEmpty { assetCode },
                constName = JsonFields.jsonString(json, "currency.name"),
                scale = JsonFields.jsonString(json, "currency.scale").toIntOrNull()
            )
        )

        return data
    }

    /**
     * Its type is read once into the type field and passed to the context for orderHistory.
     */
    class AssetListTypeToken : a_2<ArrayList<HistoryOrder>>()
}
