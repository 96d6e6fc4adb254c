/*
 * Gson deserializer that maps a flat authentication JSON object into AuthenticationResponse. It
 * reads each top-level string field by name through JsonFields. typeOfT and the context are not
 * used, so no other adapter is consulted. A key renamed on either side silently gets whatever
 * JsonFields returns for a missing field.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import op.AuthenticationResponse
import rp.JsonFields

internal class AuthenticationResponseDeserializer : JsonDeserializer<AuthenticationResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = AuthenticationResponse(
        login = JsonFields.jsonString(json, "login"),
        authToken = JsonFields.jsonString(json, "authToken"),
        sessionToken = JsonFields.jsonString(json, "sessionToken"),
        deviceToken = JsonFields.jsonString(json, "deviceToken"),
        pushToken = JsonFields.jsonString(json, "pushToken"),
        locale = JsonFields.jsonString(json, "locale"),
        referralCode = JsonFields.jsonString(json, "referralCode"),
        intercomHash = JsonFields.jsonString(json, "intercomHash")
    )
}
