/*
 * Gson adapter that turns a signals response into a TechAnalysis holding two lists. It reads the
 * indicators array as CryptoSignals and the pivotIndicators array as PivotIndicators. Each element
 * goes back through the Gson context, so any adapter registered for those types applies.
 */
package io.totalcoin.feature.coin.impl.data.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import io.totalcoin.feature.coin.impl.models.CryptoSignals;
import io.totalcoin.feature.coin.impl.models.PivotIndicators;
import io.totalcoin.feature.coin.impl.models.TechAnalysis;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TechAnalysisDeserializer implements JsonDeserializer<TechAnalysis> {


    @Override
    public TechAnalysis deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeTechAnalysis(json, typeOfT, context);
    }

    public TechAnalysis deserializeTechAnalysis(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The root must be a JSON object; any other element fails this cast with a
        // ClassCastException.
        final JsonObject jsonObject = (JsonObject) json;
        // getAsJsonArray returns null for a missing key, hence the null checks below. A key
        // holding a non-array value throws instead.
        final JsonArray indicatorsJsonArray = jsonObject.getAsJsonArray("indicators");
        final JsonArray pivotIndicatorsJsonArray = jsonObject.getAsJsonArray("pivotIndicators");

        List<CryptoSignals> sources = new ArrayList<>();
        List<PivotIndicators> pivots = new ArrayList<>();
        // A missing array leaves its list empty rather than null, and element order is kept. For
        // example, {"indicators":[a,b]} gives two signals and no pivots.
        if (indicatorsJsonArray != null) {
            for (JsonElement element : indicatorsJsonArray) {
                sources.add(context.deserialize(element, CryptoSignals.class));
            }
        }

        if (pivotIndicatorsJsonArray != null) {
            for (JsonElement element : pivotIndicatorsJsonArray) {
                pivots.add(context.deserialize(element, PivotIndicators.class));
            }
        }

        return new TechAnalysis(sources, pivots);
    }

}
