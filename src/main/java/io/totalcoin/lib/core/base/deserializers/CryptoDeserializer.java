/*
 * Maps one market-quote JSON object onto a Crypto: parseCrypto creates an empty Crypto and fills
 * it setter by setter from JsonUtils reads, and deserialize forwards to it. It handles three kinds
 * of field: decimal prices, integer supply and volume, and a long timestamp turned into a
 * date-time.
 */
package io.totalcoin.lib.core.base.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.totalcoin.lib.core.base.data.pojo.Crypto;

import java.lang.reflect.Type;

import static io.totalcoin.lib.core.base.support.FormatUtils.toDateTime;
import static io.totalcoin.lib.core.base.support.JsonUtils.getDecimal;
import static io.totalcoin.lib.core.base.support.JsonUtils.getInt;
import static io.totalcoin.lib.core.base.support.JsonUtils.getLong;
import static io.totalcoin.lib.core.base.support.JsonUtils.getString;

public class CryptoDeserializer implements JsonDeserializer<Crypto> {

    @Override
    public Crypto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseCrypto(json, typeOfT, context);
    }

    /**
     * Values are set one by one rather than through a constructor, so any Crypto field not set
     * here keeps whatever value a new Crypto starts with.
     */
    public Crypto parseCrypto(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Crypto crypto = new Crypto();
        crypto.setId(getString(json, "id"));
        crypto.setCode(getString(json, "code"));
        crypto.setName(getString(json, "name"));
        crypto.setConversionCurrency(getString(json, "conversionCurrency"));
        crypto.setMarketCap(getDecimal(json, "marketCap"));
        crypto.setPercentChange(getDecimal(json, "percentChange"));
        crypto.setPrice(getDecimal(json, "price"));
        // The JSON keys spell BTC in capitals (priceBTC, askBTC, bidBTC) while the setters spell
        // it Btc, so a rename on either side must keep these keys as they are.
        crypto.setPriceBtc(getDecimal(json, "priceBTC"));
        crypto.setAsk(getDecimal(json, "ask"));
        crypto.setBid(getDecimal(json, "bid"));
        crypto.setAskBtc(getDecimal(json, "askBTC"));
        crypto.setBidBtc(getDecimal(json, "bidBTC"));
        crypto.setAvailableSupply(getInt(json, "availableSupply"));
        crypto.setVolume(getInt(json, "volume"));
        // updateDate arrives as a long and is converted by FormatUtils.toDateTime before it is
        // stored.
        crypto.setUpdateDate(toDateTime(getLong(json, "updateDate")));
        return crypto;
    }

}
