/*
 * Builds an OtcMessage from a creation time, a text and a nested user object. The user part is
 * handed back to the Gson context, so whatever adapter that Gson instance has for OtcUser decides
 * how it is read.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.base.support.JsonUtils.find;
import static io.totalcoin.lib.core.base.support.JsonUtils.getLong;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class OtcMessageDeserializer implements JsonDeserializer<OtcMessage> {

	@Override
	public OtcMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseOtcMessage(json, typeOfT, context);
	}

	public OtcMessage parseOtcMessage(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// created is a long passed to Joda's DateTime(long), so it is taken as milliseconds since
		// the epoch in the default zone. For example, 1000 gives one second past the epoch.
		return new OtcMessage(
				new DateTime(getLong(json, "created")),
				getString(json, "message"),
				context.deserialize(find(json, "user"), OtcUser.class));
	}

}
