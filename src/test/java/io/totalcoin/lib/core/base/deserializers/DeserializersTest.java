/*
 * Checks the Gson type adapters for Asset, Summary and SessionTokenResponse by parsing literal
 * JSON through one shared Gson instance and asserting on the getters of the resulting objects. In
 * the portfolio case only the CLIENT entry of the data array is expected to feed the summary. In
 * the refresh-token cases, absent or null keys and a missing data object are all expected to read
 * as empty strings.
 */
package io.totalcoin.lib.core.base.deserializers;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.math.BigDecimal;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Summary;
import io.totalcoin.lib.core.base.data.pojo.dto.SessionTokenResponse;

/** The deserializers as the network module registers them with Gson. */
public class DeserializersTest {

    /**
     * Summary goes through PortfolioDeserializer and SessionTokenResponse through
     * RefreshSessionTokenResponseDeserializer, so fromJson on those classes uses the custom
     * adapters instead of reflection.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Asset.class, new AssetDeserializer())
            .registerTypeAdapter(Summary.class, new PortfolioDeserializer())
            .registerTypeAdapter(SessionTokenResponse.class, new RefreshSessionTokenResponseDeserializer())
            .create();

    @Test
    public void portfolioTakesTheClientAccountBalancesAndAssets() {
        // The BROKER entry comes first with a currencyBalance of 999; the expected max value of 50
        // shows that this entry is passed over in favour of the CLIENT one.
        String json = "{\"data\":["
                + "{\"assetType\":\"BROKER\",\"currencyBalance\":\"999\"},"
                + "{\"assetType\":\"CLIENT\",\"currencyAvailableBalance\":\"40.5\",\"currencyBalance\":\"50\","
                + "\"balanceChange\":\"-2\",\"conversionCurrency\":\"USD\",\"assets\":[{\"guid\":\"g1\",\"balance\":\"1.5\","
                + "\"conversionCurrency\":\"USD\",\"currencyBalance\":\"30\",\"currencyAvailableBalance\":\"30\","
                + "\"percentChange\":\"1\",\"balanceChange\":\"0.3\",\"modifiedAt\":5,"
                + "\"currency\":{\"name\":\"Bitcoin\",\"code\":\"btc\"}}]}]}";

        Summary summary = gson.fromJson(json, Summary.class);

        // The min value is expected from the CLIENT entry's currencyAvailableBalance (40.5), the
        // max from its currencyBalance (50) and the label from its conversionCurrency.
        assertEquals(new BigDecimal("40.5"), summary.getMinValue());
        assertEquals(new BigDecimal("50"), summary.getMaxValue());
        assertEquals("USD", summary.getLabel());
        assertEquals(1, summary.getItems().size());
        Asset asset = summary.getItems().get(0);
        // The lower-case code "btc" in the JSON is expected to come back upper-cased as "BTC".
        assertEquals("BTC", asset.getCoinCode());
        assertEquals(new BigDecimal("30"), asset.getCurrencyBalance());
        assertEquals(new BigDecimal("0.3"), asset.getBalanceChange());
    }

    @Test
    public void refreshResponseReadsTheDataObjectAndMissingKeysAsEmpty() {
        SessionTokenResponse response = gson.fromJson(
                "{\"data\":{\"login\":\"alice\",\"authToken\":\"a\",\"sessionToken\":\"s\",\"pushToken\":null}}",
                SessionTokenResponse.class);
        assertEquals("alice", response.getLogin());
        assertEquals("a", response.getAuthToken());
        assertEquals("s", response.getSessionToken());
        // pushToken is JSON null here, yet the getter is expected to give an empty string rather
        // than null.
        assertEquals("", response.getPushToken());
    }

    @Test
    public void refreshResponseWithoutADataObjectReadsAsEmpty() {
        // The body has only an error key and no data object, so all three token getters are
        // expected to be empty.
        SessionTokenResponse response = gson.fromJson("{\"error\":\"expired\"}", SessionTokenResponse.class);
        assertEquals("", response.getLogin());
        assertEquals("", response.getAuthToken());
        assertEquals("", response.getSessionToken());
    }
}
