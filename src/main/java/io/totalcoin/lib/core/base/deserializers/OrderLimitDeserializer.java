/*
 * Reads an order-limit response into an OrderLimit. deserialize forwards to parseOrderLimit, which
 * passes five values from the response to the constructor.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.OrderLimit;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.JsonUtils.getBoolean;
import static io.totalcoin.lib.core.base.support.JsonUtils.getDecimal;

public class OrderLimitDeserializer implements JsonDeserializer<OrderLimit> {

	@Override
	public OrderLimit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseOrderLimit(json, typeOfT, context);
	}

	/**
	 * Every key is prefixed with data., so the element given here is the whole response with the
	 * limits nested under data. The order balance, buy, sell, minLotSize, maxLotSize must match
	 * OrderLimit's constructor.
	 */
	public OrderLimit parseOrderLimit(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return new OrderLimit(
				getDecimal(json, "data.balance"),
				getBoolean(json, "data.buy"),
				getBoolean(json, "data.sell"),
				getDecimal(json, "data.minLotSize"),
				getDecimal(json, "data.maxLotSize"));
	}

}
