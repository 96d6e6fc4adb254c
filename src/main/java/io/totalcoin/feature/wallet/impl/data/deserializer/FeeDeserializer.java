/*
 * Turns a fee JSON object into a Fee by walking its priorities array and keeping the ranges of the
 * entries whose prio is 2 or 1. deserialize only delegates to parseFee, and parseRanges hands each
 * ranges array back to the Gson context to be read as a list of FeeRange.
 */
package io.totalcoin.feature.wallet.impl.data.deserializer;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.totalcoin.feature.wallet.impl.models.Fee;
import io.totalcoin.feature.wallet.impl.models.FeeRange;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class FeeDeserializer implements JsonDeserializer<Fee> {

    /**
     * Captures the generic List<FeeRange> type, which a plain class literal cannot express after
     * erasure.
     */
    private static final Type rangeListType = new TypeToken<List<FeeRange>>() {}.getType();

    @Override
    public Fee deserialize(JsonElement json,
                    Type typeOfT,
                    JsonDeserializationContext context) throws JsonParseException {
        return parseFee(json, typeOfT, context);
    }

    public Fee parseFee(JsonElement json,
                        Type typeOfT,
                        JsonDeserializationContext context) throws JsonParseException {

        // Both lists start empty, so a priority absent from the array yields an empty list rather
        // than null.
        List<FeeRange> priority2Ranges = Collections.emptyList();
        List<FeeRange> priority1Ranges = Collections.emptyList();

        for (JsonElement priorityJson : ((JsonObject) json).getAsJsonArray("priorities")) {
            int prioValue = ((JsonObject) priorityJson)
                    .get("prio")
                    .getAsInt();

            // A repeated prio overwrites the earlier list, and prio values other than 1 and 2 are
            // skipped.
            if (prioValue == 2)
                priority2Ranges = parseRanges(priorityJson, context);

            if (prioValue == 1)
                priority1Ranges = parseRanges(priorityJson, context);
        }


        // Priority 2 becomes the optimal ranges and priority 1 the priority ranges, matching the
        // parameter order of Fee's constructor.
        return new Fee(priority2Ranges, priority1Ranges);
    }

    private List<FeeRange> parseRanges(JsonElement json,
                                       JsonDeserializationContext context) {
        return context.deserialize(((JsonObject) json).getAsJsonArray("ranges"),
                rangeListType);
    }
}
