/*
 * Turns one asset JSON object into an Asset by reading each field through JsonUtils and passing
 * the values to the constructor. deserialize only forwards to parseAsset, which other code can
 * also call directly.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.Asset;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getDecimal;
import static io.totalcoin.lib.core.base.support.JsonUtils.getLong;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class AssetDeserializer implements JsonDeserializer<Asset> {

	@Override
	public Asset deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseAsset(json, typeOfT, context);
	}

	/**
	 * Arguments go to the Asset constructor by position, so their order must match its parameters.
	 * The dotted keys point under currency, and getString must give a non-null code there because
	 * toUpperCase is called on it.
	 */
	public Asset parseAsset(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return new Asset(
				getString(json, "guid"),
				getDecimal(json, "balance"),
				getString(json, "conversionCurrency"),
				getDecimal(json, "currencyBalance"),
				getDecimal(json, "currencyAvailableBalance"),
				getDecimal(json, "percentChange"),
				getDecimal(json, "balanceChange"),
				getLong(json, "modifiedAt"),
				getString(json, "currency.name"),
				getString(json, "currency.code").toUpperCase());
	}

}
