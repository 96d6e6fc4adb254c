/*
 * Maps one wallet JSON object onto a Wallet through its ten-argument constructor. deserialize
 * forwards to parseWallet.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.Wallet;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getDecimal;
import static io.totalcoin.lib.core.base.support.JsonUtils.getLong;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class WalletDeserializer implements JsonDeserializer<Wallet> {

	@Override
	public Wallet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseWallet(json, typeOfT, context);
	}

	public Wallet parseWallet(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Arguments are positional and must follow Wallet's parameter order. Both currency codes
		// are upper-cased, so getString must give non-null values for currency.code and
		// conversionCurrency; for example, btc is stored as BTC. createdAt stays a raw long rather
		// than a date-time.
		return new Wallet(
				getString(json, "guid"),
				getString(json, "address"),
				getDecimal(json, "balance"),
				getLong(json, "createdAt"),
				getString(json, "currency.name"),
				getString(json, "currency.code").toUpperCase(),
				getString(json, "conversionCurrency").toUpperCase(),
				getDecimal(json, "currencyAvailableBalance"),
				getDecimal(json, "currencyBalance"),
				getDecimal(json, "lockedBalance"));
	}

}
