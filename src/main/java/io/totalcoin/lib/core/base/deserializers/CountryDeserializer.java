/*
 * Builds a Country from one JSON object: parseCountry reads six top-level fields through JsonUtils
 * into locals and hands them to the constructor, and deserialize simply forwards to it.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.Country;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getInt;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class CountryDeserializer implements JsonDeserializer<Country> {

	@Override
	public Country deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseCountry(json, typeOfT, context);
	}

	/**
	 * The argument order id, name, nameRu, nameEn, phoneCode, countryCode must match Country's
	 * constructor parameters, since all but the id are plain strings and a swap would not fail to
	 * compile.
	 */
	public Country parseCountry(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		int id = getInt(json, "id");
		String name = getString(json, "name");
		String nameRu = getString(json, "nameRu");
		String nameEn = getString(json, "nameEn");
		String phoneCode = getString(json, "phoneCode");
		String countryCode = getString(json, "countryCode");
		return new Country(id, name, nameRu, nameEn, phoneCode, countryCode);
	}

}
