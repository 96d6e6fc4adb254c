/*
 * Gson deserializer that turns a fee response into a FeeEstimate holding two FeeRange lists. It
 * walks the root object's priorities array and compares each entry's code with FeePriority.OPTIMAL
 * and FeePriority.PRIORITY. For a matching entry it deserializes the ranges array through the
 * context. A priority that is missing from the array leaves its list empty.
 */
package io.zalsarix.feature.wallet.impl.data.deserializer;

import androidx.annotation.NonNull;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import reflection.TypeReference;

import walletmodels.FeeEstimate;
import walletmodels.FeePriority;
import walletmodels.FeeRange;

public class FeeDeserializer implements JsonDeserializer<FeeEstimate> {
    /**
     * The anonymous subclass keeps List<FeeRange> past type erasure, so the context can build
     * FeeRange elements.
     */
    private static final Type rangesType = new TypeReference<List<FeeRange>>() {
    }.getType();

    private List<FeeRange> parseRanges(@NonNull final JsonElement element,
                                       @NonNull final JsonDeserializationContext context) {
        return context.deserialize(
                ((JsonObject) element).getAsJsonArray("ranges"),
                rangesType
        );
    }

    @Override
    public FeeEstimate deserialize(final JsonElement json,
                                   final Type typeOfT,
                                   final JsonDeserializationContext context) throws JsonParseException {
        List<FeeRange> optimal = Collections.emptyList();
        List<FeeRange> priorty = Collections.emptyList();

        // Requires the root to be a JSON object with a priorities array, and each entry must also
        // be an object. If a code appears twice, the later entry wins; codes that match neither
        // priority are ignored.
        for (JsonElement priroties : ((JsonObject) json).getAsJsonArray("priorities")) {
            int prior = ((JsonObject) priroties).y("prio").e();

            if (prior == FeePriority.OPTIMAL.getCode()) {
                optimal = parseRanges(priroties, context);
            }

            if (prior == FeePriority.PRIORITY.getCode()) {
                priorty = parseRanges(priroties, context);
            }
        }

        return new FeeEstimate(optimal, priorty);
    }
}
