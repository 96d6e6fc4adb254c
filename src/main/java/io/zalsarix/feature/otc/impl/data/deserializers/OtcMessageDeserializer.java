/*
 * Turns a chat message JSON object into a ChatMessage from its "created" timestamp, "message" text
 * and nested "user" object.
 */
package io.zalsarix.feature.otc.impl.data.deserializers;

import static rp.JsonFields.getElement;
import static rp.JsonFields.getLong;
import static rp.JsonFields.getString;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

import ts.ChatMessage;
import ts.OtcUser;

public class OtcMessageDeserializer implements JsonDeserializer<ChatMessage> {
    @Override
    public ChatMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Joda's DateTime(long) reads "created" as milliseconds since the epoch in the default
        // time zone. The "user" element goes through the context, so any adapter registered for
        // OtcUser applies to it.
        return new ChatMessage(
                new DateTime(getLong(json, "created")),
                getString(json, "message"),
                context.deserialize(getElement(json, "user"), OtcUser.class));
    }
}
