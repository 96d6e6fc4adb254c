/*
 * Folds the portfolio response into one Summary by walking the accounts array under data. Only
 * accounts whose assetType is CLIENT feed the totals and the asset list. Nested asset arrays go
 * back to the Gson context, so the Asset adapter registered there reads each entry.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Summary;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static io.totalcoin.lib.core.base.support.JsonUtils.find;
import static io.totalcoin.lib.core.base.support.JsonUtils.getDecimal;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;
import static io.totalcoin.lib.core.base.support.JsonUtils.navigate;

public class PortfolioDeserializer implements JsonDeserializer<Summary> {

	/**
	 * TypeToken keeps the generic element type at runtime, which Gson needs in order to build a
	 * list of Asset.
	 */
	private static final Type ASSET_LIST_TYPE = new TypeToken<ArrayList<Asset>>() {}.getType();

	@Override
	public Summary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parsePortfolio(json, typeOfT, context);
	}

	public Summary parsePortfolio(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		BigDecimal currencyAvailableBalance = BigDecimal.ZERO;
		BigDecimal currencyBalance = BigDecimal.ZERO;
		String conversionCurrency = "";
		List<Asset> assets = new ArrayList<>();

		// data must be a JSON array, or the cast throws ClassCastException. With no CLIENT
		// account, the result keeps zero balances, an empty currency and an empty list.
		JsonArray jsonData = (JsonArray) navigate(json, "data");

		for (int i = 0; i < jsonData.size(); i++) {
			JsonElement account = jsonData.get(i);

			// Case is ignored. Totals are overwritten by each match while assets are appended, so
			// CLIENT accounts A (balance 10, assets x, y) then B (balance 5, asset z) give balance
			// 5 and assets x, y, z.
			if ("CLIENT".equalsIgnoreCase(getString(account, "assetType"))) {
				currencyAvailableBalance = getDecimal(account, "currencyAvailableBalance");
				currencyBalance = getDecimal(account, "currencyBalance");
				conversionCurrency = getString(account, "conversionCurrency");

				JsonElement assetsArray = find(account, "assets");
				if (assetsArray != null) {
					assets.addAll(context.deserialize(assetsArray, ASSET_LIST_TYPE));
				}
			}
		}

		return new Summary(
				currencyAvailableBalance,
				currencyBalance,
				conversionCurrency,
				assets);
	}

}
