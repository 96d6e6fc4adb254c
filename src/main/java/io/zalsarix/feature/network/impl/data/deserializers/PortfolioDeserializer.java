/*
 * A Gson deserializer that builds a Portfolio from the "data" array. It looks only at entries
 * whose assetType equals "CLIENT", ignoring case. From those entries it takes the balance, balance
 * change, conversion currency and nested assets, and the assets go through the Gson context. When
 * no entry matches, the result has zero balances, an empty currency string and no assets.
 */
package io.zalsarix.feature.network.impl.data.deserializers;

import static rp.JsonFields.getArray;
import static rp.JsonFields.getBigDecimal;
import static rp.JsonFields.getElement;
import static rp.JsonFields.getString;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jd.TypeToken;

import y40.Asset;
import y40.Portfolio;

public class PortfolioDeserializer implements JsonDeserializer<Portfolio> {
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so context.deserialize
     * produces Asset objects rather than raw maps.
     */
    private static final Type assetListType = new TypeToken<ArrayList<Asset>>() {}.getType();

    @Override
    public Portfolio deserialize(JsonElement json,
                                 Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal balanceChange = BigDecimal.ZERO;
        String conversionCurrency = "";
        List<Asset> assets = new ArrayList<>();
        JsonArray array = (JsonArray) getArray(json, "data");
        // If several entries match, the scalar fields end up with the last match's values, while
        // assets from all matches are appended. For example, two CLIENT entries with 2 and 3
        // assets give 5 assets and the second entry's balance.
        for (int i = 0; i < array.size(); i++) {
            final JsonElement jsonElement = array.get(i);
            // The constant comes first, so a null assetType fails the comparison instead of
            // throwing.
            if ("CLIENT".equalsIgnoreCase(getString(jsonElement,
                    "assetType"))) {
                balance = getBigDecimal(jsonElement,
                        "currencyAvailableBalance");
                balanceChange = getBigDecimal(jsonElement,
                        "balanceChange");
                conversionCurrency = getString(jsonElement,
                        "conversionCurrency");
                final JsonElement jsonAssets = getElement(jsonElement,
                        "assets");
                // An entry without an "assets" element adds nothing, and the list gathered so far
                // is kept.
                if (jsonAssets != null) {
                    assets.addAll(context.deserialize(jsonAssets,
                            assetListType));
                }
            }
        }

        return new Portfolio(balance,
                balanceChange,
                conversionCurrency,
                assets);
    }
}
