/*
 * Builds a SystemMessage from one JSON object: plain string fields are read through JsonUtils and
 * the creation time is parsed from text. The nested category object is handed back to the Gson
 * context, so its SystemMessageCategory adapter reads it.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageCategory;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.base.support.JsonUtils.find;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class SystemMessageDeserializer implements JsonDeserializer<SystemMessage> {

    @Override
    public SystemMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseSystemMessage(json, typeOfT, context);
    }

    public SystemMessage parseSystemMessage(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // createdAt is read as a string, so Joda's DateTime(Object) parses it as an ISO 8601
        // date-time, unlike the millisecond longs used by the OTC deserializers. Text it cannot
        // parse throws IllegalArgumentException.
        return new SystemMessage(
                getString(json, "guid"),
                getString(json, "message"),
                new DateTime(getString(json, "createdAt")),
                getString(json, "status"),
                getString(json, "subject"),
                context.deserialize(find(json, "category"), SystemMessageCategory.class));
    }

}
