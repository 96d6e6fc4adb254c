/*
 * Gson deserializer that builds a Country from top-level JSON fields through JsonFields. id is
 * read as an int; the name variants, phone code and country code are read as strings. The context
 * is not used, so no other adapter takes part.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import rp.JsonFields
import y40.Country

internal class CountryDeserializer : JsonDeserializer<Country> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = Country(
        id = JsonFields.jsonInt(json, "id"),
        name = JsonFields.jsonString(json, "name"),
        nameRu = JsonFields.jsonString(json, "nameRu"),
        nameEn = JsonFields.jsonString(json, "nameEn"),
        phoneCode = JsonFields.jsonString(json, "phoneCode"),
        countryCode = JsonFields.jsonString(json, "countryCode"),
    )
}
