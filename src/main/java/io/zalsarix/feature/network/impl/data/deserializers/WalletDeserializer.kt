/*
 * Gson deserializer that builds a BitcoinWallet from a wallet JSON object. It reads the address,
 * balances and creation time through JsonFields, and the wallet's currency through dotted
 * currency.* paths.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale
import rp.JsonFields
import y40.BitcoinWallet
import y40.Currency

internal class WalletDeserializer : JsonDeserializer<BitcoinWallet> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): BitcoinWallet {

        // The code is used as the currency code and as the name when currency.displayCode is
        // empty. A scale string that is not an integer becomes null.
        val walletCode = JsonFields.jsonString(json, "currency.code")

        // conversionCurrency is upper-cased with Locale.ENGLISH so the result does not depend on
        // the device locale. For example, "usd" becomes "USD" even under a Turkish locale, where
        // "i" would map differently.
        val data = BitcoinWallet(
            guid = JsonFields.jsonString(json, "guid"),
            address = JsonFields.jsonString(json, "address"),
            balance = JsonFields.jsonDecimal(json, "balance"),
            createdAt = JsonFields.jsonLong(json, "createdAt"),
            conversionCurrency = JsonFields.jsonString(json, "conversionCurrency").uppercase(
                Locale.ENGLISH
            ),
            currencyAvailableBalance = JsonFields.jsonDecimal(json, "currencyAvailableBalance"),
            currencyBalance = JsonFields.jsonDecimal(json, "currencyBalance"),
            lockedBalance = JsonFields.jsonDecimal(json, "lockedBalance"),
            crypto = Currency(
                code = walletCode,
                name = JsonFields.jsonString(json, "currency.displayCode").ifEmpty { walletCode },
                constName = JsonFields.jsonString(json, "currency.name"),
                scale = JsonFields.jsonString(json, "currency.scale").toIntOrNull()
            )
        )

        return data
    }
}
