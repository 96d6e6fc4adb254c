/*
 * Gson deserializer that builds a SystemMessage, reading guid, message, status and subject as
 * strings. createdAt is parsed from its text by Joda's DateTime constructor, which throws on
 * unparsable input. The category object is handed back to the Gson context as MessageContent, so
 * its mapping depends on the adapters registered there.
 */
package io.zalsarix.feature.network.impl.data.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.joda.time.DateTime
import rp.JsonFields
import y40.MessageContent
import y40.SystemMessage

internal class SystemMessageDeserializer : JsonDeserializer<SystemMessage> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ) = SystemMessage(
        guid = JsonFields.jsonString(json, "guid"),
        message = JsonFields.jsonString(json, "message"),
        createdAt = DateTime(JsonFields.jsonString(json, "createdAt")),
        status = JsonFields.jsonString(json, "status"),
        subject = JsonFields.jsonString(json, "subject"),
        category = context.deserialize(
            JsonFields.jsonElement(json, "category"),
            MessageContent::class.java
        )
    )
}
