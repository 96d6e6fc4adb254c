package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import io.totalcoin.stub.backend.Router.Call;

/**
 * Stands in for the backend endpoints of the wallet's send flows, the fast exchange and the
 * portfolio: the broker portfolio at https://cb.host/api/v1/account/portfolio (PortfolioBrokerApi),
 * valued at the state's rates (WalletRoutes.price).
 */
public final class SendRoutes {

    private static final String BROKER = "api/v1/account/";

    private SendRoutes() {
    }

    public static void register(Router router) {
        router.post(BROKER + "portfolio", SendRoutes::portfolio);
    }

    private static String conversion(Call call) {
        String currency = call.query("conversionCurrency");
        return currency == null || currency.isEmpty() ? "USD" : currency.toUpperCase();
    }

    static String coinName(BackendState state, String code) {
        for (JsonElement currency : state.walletCurrencies) {
            if (code.equals(currency.getAsJsonObject().get("code").getAsString())) {
                return currency.getAsJsonObject().get("name").getAsString();
            }
        }
        return code;
    }

    /** One CLIENT account holding an asset a coin of the user's wallet, valued in conversionCurrency. */
    private static okhttp3.mockwebserver.MockResponse portfolio(Call call) {
        String login = call.user().login;
        String currency = conversion(call);
        JsonArray assets = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> coin : call.state.wallet(login).entrySet()) {
            BigDecimal value = coin.getValue().multiply(WalletRoutes.price(call.state, coin.getKey(), currency))
                    .setScale(2, RoundingMode.HALF_UP);
            total = total.add(value);
            JsonObject asset = new JsonObject();
            asset.addProperty("guid", coin.getKey());
            asset.addProperty("balance", coin.getValue());
            asset.addProperty("conversionCurrency", currency);
            asset.addProperty("currencyBalance", value);
            asset.addProperty("currencyAvailableBalance", value);
            asset.addProperty("percentChange", BigDecimal.ZERO);
            asset.addProperty("balanceChange", BigDecimal.ZERO);
            asset.addProperty("modifiedAt", System.currentTimeMillis());
            JsonObject code = new JsonObject();
            code.addProperty("code", coin.getKey());
            code.addProperty("name", coinName(call.state, coin.getKey()));
            asset.add("currency", code);
            assets.add(asset);
        }
        JsonObject client = new JsonObject();
        client.addProperty("assetType", "CLIENT");
        client.addProperty("conversionCurrency", currency);
        client.addProperty("currencyBalance", total);
        client.addProperty("currencyAvailableBalance", total);
        client.add("assets", assets);
        JsonArray accounts = new JsonArray();
        accounts.add(client);
        return Router.ok(accounts);
    }
}
