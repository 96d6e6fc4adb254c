/*
 * Turns a review JSON object into an OtcReview, reading "date" as a timestamp, "rate" as a double
 * and "text" as a string.
 */
package io.zalsarix.feature.otc.impl.data.deserializers;

import static rp.JsonFields.getDouble;
import static rp.JsonFields.getLong;
import static rp.JsonFields.getString;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

import ts.OtcReview;

public class OtcReviewDeserializer implements JsonDeserializer<OtcReview> {
    @Override
    public OtcReview deserialize(JsonElement json,
                                 Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {
        // DateTime(long) reads the number as epoch milliseconds in the default zone, so a value of
        // 1000 means one second after the epoch.
        return new OtcReview(
                new DateTime(getLong(json, "date")),
                getDouble(json, "rate"),
                getString(json, "text")
        );
    }
}
