/*
 * Gson deserializer that reads the refreshed login and token strings through dotted JsonFields
 * paths. Unlike AuthenticationResponseDeserializer, which reads such fields at the top level, it
 * expects them nested inside the response's data object.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import op.RefreshSessionTokenResponse
import rp.JsonFields

internal class RefreshSessionTokenResponseDeserializer :
    JsonDeserializer<RefreshSessionTokenResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = RefreshSessionTokenResponse(
        login = JsonFields.jsonString(json, "data.login"),
        authToken = JsonFields.jsonString(json, "data.authToken"),
        sessionToken = JsonFields.jsonString(json, "data.sessionToken"),
        pushToken = JsonFields.jsonString(json, "data.pushToken"),
        deviceToken = JsonFields.jsonString(json, "data.deviceToken")
    )
}
