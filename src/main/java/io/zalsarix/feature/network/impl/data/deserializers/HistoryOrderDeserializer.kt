/*
 * Gson deserializer for a single order history entry. Top-level scalars go through JsonFields. The
 * optional fromCurrency and toCurrency objects are read as sub-elements. The order's own currency
 * is read through dotted currency.* paths into a Currency.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import rp.JsonFields
import y40.Currency
import y40.HistoryOrder
import y40.OrderDirection

class HistoryOrderDeserializer : JsonDeserializer<HistoryOrder> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HistoryOrder {
        // Either side may be absent. Its code, display code and contract name then default to
        // empty strings instead of null.
        val toCurrency: JsonElement? = JsonFields.jsonElement(json, "toCurrency")
        val fromCurrency: JsonElement? = JsonFields.jsonElement(json, "fromCurrency")
        // The code is the fallback name when currency.displayCode is empty. A non-numeric scale
        // string gives a null scale.
        val orderCurrencyCode = JsonFields.jsonString(json, "currency.code")

        // direction must be the exact name of an OrderDirection constant; otherwise valueOf throws
        // IllegalArgumentException and the whole entry fails. createdAt is read as epoch
        // milliseconds in the default zone.
        val data = HistoryOrder(
            orderNumber = JsonFields.jsonString(json, "orderNumber"),
            clientOrderNumber = JsonFields.jsonString(json, "clientOrderNumber"),
            amount = JsonFields.jsonDecimal(json, "amount"),
            orderType = JsonFields.jsonInt(json, "orderType"),
            orderStatus = JsonFields.jsonInt(json, "orderStatus"),
            toAddress = JsonFields.jsonString(json, "toAddress"),
            fromAddress = JsonFields.jsonString(json, "fromAddress"),
            createdAt = DateTime(JsonFields.jsonLong(json, "createdAt")),
            direction = OrderDirection.valueOf(JsonFields.jsonString(json, "direction")),
            external = JsonFields.jsonElement(json, "external")?.let {
                // No element or a JSON null gives null. 1 gives true and any other number gives
                // false, e.g. 0 gives false.
                if (!it.isJsonNull) it.asInt == 1 else null
            },
            fee = JsonFields.jsonDecimal(json, "fee"),
            transactionNumber = JsonFields.jsonString(json, "transactionNumber"),
            fromCurrencyCode = fromCurrency?.let { JsonFields.jsonString(it, "code") } ?: "",
            fromCurrencyName = fromCurrency?.let { JsonFields.jsonString(it, "displayCode") } ?: "",
            fromCurrencyContractName = fromCurrency?.let { JsonFields.jsonString(it, "name") }
                ?: "",
            total = JsonFields.jsonDecimal(json, "total"),
            toCurrencyCode = toCurrency?.let { JsonFields.jsonString(it, "code") } ?: "",
            toCurrencyName = toCurrency?.let { JsonFields.jsonString(it, "displayCode") } ?: "",
            toCurrencyContractName = toCurrency?.let { JsonFields.jsonString(it, "name") } ?: "",
            swapOrderType = JsonFields.jsonInt(json, "swapOrderType"),
            orderCurrency = Currency(
                code = orderCurrencyCode,
                name = JsonFields.jsonString(json, "currency.displayCode").ifEmpty { orderCurrencyCode },
                constName = JsonFields.jsonString(json, "currency.name"),
                scale = JsonFields.jsonString(json, "currency.scale").toIntOrNull()
            )
        )

        return data
    }
}
