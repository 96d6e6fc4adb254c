/*
 * Gson adapter that builds an Order from a response object by reading its amount, orderType and
 * currency fields through JsonUtils. deserialize only delegates to deserializeOrder, which can
 * also be called directly with the same arguments.
 */
package io.totalcoin.feature.coin.impl.data.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.feature.coin.impl.models.Order;
import io.totalcoin.lib.core.base.support.JsonUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class OrderDeserializer implements JsonDeserializer<Order> {

    @Override
    public Order deserialize(JsonElement json,
                   Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeOrder(json, typeOfT, context);
    }

    public Order deserializeOrder(final JsonElement json,
                                  final Type typeOfT,
                                  final JsonDeserializationContext context) throws JsonParseException {
        BigDecimal amount = JsonUtils.getDecimal(json, "amount");
        int orderType = JsonUtils.getInt(json, "orderType");
        // The JSON key is currency, but the value becomes the Order's coin code. The Order
        // constructor passes both amount and coin code through requireNonNull.
        String coinCode = JsonUtils.getString(json, "currency");


        return new Order(amount, orderType, coinCode);
    }

}
