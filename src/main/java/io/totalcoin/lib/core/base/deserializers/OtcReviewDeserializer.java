/*
 * Turns one review JSON object into ReviewData holding a date, an integer rating and a text.
 * deserialize forwards to parseOtcReview.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.ReviewData;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

import static io.totalcoin.lib.core.base.support.JsonUtils.getInt;
import static io.totalcoin.lib.core.base.support.JsonUtils.getLong;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class OtcReviewDeserializer implements JsonDeserializer<ReviewData> {

	@Override
	public ReviewData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseOtcReview(json, typeOfT, context);
	}

	public ReviewData parseOtcReview(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// date is read as a long and passed to Joda's DateTime(long), so it is taken as
		// milliseconds since the epoch. rate goes through getInt and text through getString, in
		// the constructor's order.
		return new ReviewData(
				new DateTime(getLong(json, "date")),
				getInt(json, "rate"),
				getString(json, "text"));
	}

}
