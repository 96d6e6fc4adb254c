package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the market REST service at https://bm.host/api/v1/market/ (CoinMarketApi,
 * ExchangeMarketApi: coins, chart points, technical analysis) and the broker at
 * https://cb.host/api/v1/account/ (CoinBrokerApi, ExchangeBrokerApi: portfolio, assets, order
 * limits, order history, new orders). Prices come from the state's rates when asked; orders are
 * paid in BTC: a buy (orderType 2) takes amount x askBTC from the BTC balance, a sell (3) takes
 * the amount of the coin and gives amount x bidBTC. Seed: seed.json "coinMarket".
 */
public final class CoinMarketRoutes {

    private static final String MARKET = "api/v1/market/";
    private static final String BROKER = "api/v1/account/";
    private static final BigDecimal ASK = new BigDecimal("1.005");
    public static final BigDecimal BID = new BigDecimal("0.995");
    private static final int POINTS = 24;

    private CoinMarketRoutes() {
    }

    public static void register(Router router) {
        JsonObject seed = seed();
        JsonObject names = seed.getAsJsonObject("names");
        BigDecimal minLot = seed.get("minLotSize").getAsBigDecimal();
        BigDecimal maxLot = seed.get("maxLotSize").getAsBigDecimal();
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement order : seed.getAsJsonArray("orders")) orders.add(order.getAsJsonObject().deepCopy());

        router.get(MARKET + "coins/ANDROID", call -> {
            JsonArray coins = new JsonArray();
            for (String code : codes(call.state)) {
                JsonObject coin = coin(call.state, names, code, currency(call));
                if (coin != null) coins.add(coin);
            }
            return Router.ok(coins);
        });
        router.get(MARKET + "coins/ANDROID/{code}", call -> Router.ok(requireCoin(call, names, call.param("code"))));
        router.get(MARKET + "charts/simple/{code}/{timeFrame}", call -> {
            long step = step(call.param("timeFrame"));
            JsonObject coin = requireCoin(call, names, call.param("code"));
            long now = System.currentTimeMillis();
            JsonArray points = new JsonArray();
            for (int i = POINTS - 1; i >= 0; i--) {
                JsonObject point = new JsonObject();
                point.add("price", coin.get("price"));
                point.add("priceBTC", coin.get("priceBTC"));
                point.addProperty("date", now - i * step);
                point.addProperty("conversionCurrency", currency(call));
                points.add(point);
            }
            return Router.ok(points);
        });
        router.get(MARKET + "signals/{code}/{timeFrame}", call -> {
            step(call.param("timeFrame"));
            BigDecimal price = requireCoin(call, names, call.param("code")).get("price").getAsBigDecimal();
            return Router.json(analysis(price));
        });

        router.post(BROKER + "portfolio", call -> {
            BackendState.User user = call.user();
            String currency = currency(call);
            JsonArray assets = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<String, BigDecimal> entry : call.state.wallet(user.login).entrySet()) {
                JsonObject asset = asset(call.state, names, entry.getKey(), entry.getValue(), currency);
                total = total.add(asset.get("currencyBalance").getAsBigDecimal());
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
        });
        router.post(BROKER + "asset/currency/{code}", call -> {
            String code = call.param("code");
            return Router.ok(asset(call.state, names, code, call.state.balance(call.user().login, code), currency(call)));
        });
        router.get(BROKER + "check/asset/{code}", call -> {
            String code = call.param("code");
            boolean priced = price(call.state, code, "BTC") != null;
            JsonObject limit = new JsonObject();
            limit.addProperty("balance", call.state.balance(call.user().login, code));
            limit.addProperty("buy", priced);
            limit.addProperty("sell", priced);
            limit.addProperty("minLotSize", minLot);
            limit.addProperty("maxLotSize", maxLot);
            return Router.ok(limit);
        });
        router.post(BROKER + "asset-orders/{assetGuid}", call -> {
            String login = call.user().login;
            JsonArray list = new JsonArray();
            for (int i = 0; i < orders.size(); i++) {
                JsonObject order = orders.get(i);
                if (login.equals(order.get("login").getAsString())
                        && call.param("assetGuid").equals(order.get("currency").getAsString())) {
                    list.add(view(order, i + 1));
                }
            }
            return Router.ok(list);
        });
        router.post(BROKER + "order/new", call -> {
            String login = call.user().login;
            JsonObject body = call.body();
            BigDecimal amount = body.has("amount") ? body.get("amount").getAsBigDecimal() : BigDecimal.ZERO;
            int type = body.has("orderType") ? body.get("orderType").getAsInt() : 0;
            String code = call.bodyString("currency");
            BigDecimal priceBtc = code == null ? null : price(call.state, code, "BTC");
            if (priceBtc == null || (type != 2 && type != 3)) {
                throw new Router.BackendError(400, 400, "Unknown asset or order type");
            }
            if (amount.compareTo(minLot) < 0 || amount.compareTo(maxLot) > 0) {
                throw new Router.BackendError(400, 505, "Wrong trading lot");
            }
            BigDecimal total = amount.multiply(priceBtc).multiply(type == 2 ? ASK : BID)
                    .setScale(8, RoundingMode.HALF_UP);
            BigDecimal pay = type == 2 ? total : amount;
            if (call.state.balance(login, type == 2 ? "BTC" : code).compareTo(pay) < 0) {
                throw new Router.BackendError(400, 502, "Insufficient funds for order");
            }
            call.state.credit(login, type == 2 ? "BTC" : code, pay.negate());
            call.state.credit(login, type == 2 ? code : "BTC", type == 2 ? amount : total);
            JsonObject order = new JsonObject();
            order.addProperty("login", login);
            order.addProperty("currency", code);
            order.addProperty("amount", amount);
            order.addProperty("total", total);
            order.addProperty("orderType", type);
            order.addProperty("orderStatus", 30);
            order.addProperty("createdAt", System.currentTimeMillis());
            orders.add(order);
            return Router.ok(view(order, orders.size()));
        });
    }

    static JsonObject seed() {
        try (Reader reader = new InputStreamReader(
                BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("coinMarket");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The conversion currency asked for; USD when none. */
    private static String currency(Router.Call call) {
        String currency = call.query("conversionCurrency");
        return currency == null || currency.isEmpty() ? "USD" : currency;
    }

    /** The coins the rates price, in seed order. */
    private static Set<String> codes(BackendState state) {
        Set<String> codes = new LinkedHashSet<>();
        for (String pair : state.rates().keySet()) codes.add(pair.substring(0, pair.indexOf('/')));
        return codes;
    }

    /** Milliseconds between chart points of a time frame; 400 for an unknown one. */
    private static long step(String timeFrame) {
        switch (timeFrame) {
            case "FIVE_MINUTES": return 5 * 60_000L;
            case "FIFTEEN_MINUTES": return 15 * 60_000L;
            case "ONE_HOUR": return 3_600_000L;
            case "FOUR_HOURS": return 4 * 3_600_000L;
            case "ONE_DAY": return 24 * 3_600_000L;
            case "ONE_WEEK": return 7 * 24 * 3_600_000L;
            default: throw new Router.BackendError(400, 400, "Unknown time frame " + timeFrame);
        }
    }

    private static JsonObject requireCoin(Router.Call call, JsonObject names, String code) {
        JsonObject coin = coin(call.state, names, code, currency(call));
        if (coin == null) throw new Router.BackendError(404, 404, "No such coin " + code);
        return coin;
    }

    static JsonObject coin(BackendState state, JsonObject names, String code, String currency) {
        BigDecimal price = price(state, code, currency);
        if (price == null) return null;
        BigDecimal priceBtc = price(state, code, "BTC");
        JsonObject coin = new JsonObject();
        coin.addProperty("id", code);
        coin.addProperty("code", code);
        coin.addProperty("name", names.has(code) ? names.get(code).getAsString() : code);
        coin.addProperty("conversionCurrency", currency);
        coin.addProperty("price", price);
        coin.addProperty("ask", price.multiply(ASK));
        coin.addProperty("bid", price.multiply(BID));
        if (priceBtc != null) {
            coin.addProperty("priceBTC", priceBtc);
            coin.addProperty("askBTC", priceBtc.multiply(ASK));
            coin.addProperty("bidBTC", priceBtc.multiply(BID));
        }
        coin.addProperty("percentChange", BigDecimal.ZERO);
        coin.addProperty("updateDate", System.currentTimeMillis());
        return coin;
    }

    private static JsonObject asset(BackendState state, JsonObject names, String code, BigDecimal balance, String currency) {
        BigDecimal price = price(state, code, currency);
        BigDecimal value = price == null ? BigDecimal.ZERO : balance.multiply(price).setScale(2, RoundingMode.HALF_UP);
        JsonObject asset = new JsonObject();
        asset.addProperty("guid", code);
        asset.addProperty("balance", balance);
        asset.addProperty("conversionCurrency", currency);
        asset.addProperty("currencyBalance", value);
        asset.addProperty("currencyAvailableBalance", value);
        asset.addProperty("percentChange", BigDecimal.ZERO);
        asset.addProperty("balanceChange", BigDecimal.ZERO);
        asset.addProperty("modifiedAt", System.currentTimeMillis());
        JsonObject coin = new JsonObject();
        coin.addProperty("code", code);
        coin.addProperty("name", names.has(code) ? names.get(code).getAsString() : code);
        asset.add("currency", coin);
        return asset;
    }

    /** Pivot points around the price and trend signals (flat: seeded rates do not move). */
    private static JsonObject analysis(BigDecimal price) {
        JsonArray pivots = new JsonArray();
        String[] names = {"S2", "S1", "PP", "R1", "R2"};
        for (int i = 0; i < names.length; i++) {
            JsonObject pivot = new JsonObject();
            pivot.addProperty("name", names[i]);
            pivot.addProperty("value", price.multiply(BigDecimal.ONE.add(new BigDecimal("0.01").multiply(BigDecimal.valueOf(i - 2)))));
            pivots.add(pivot);
        }
        JsonArray signals = new JsonArray();
        for (String name : new String[]{"MA(10)", "MA(50)", "RSI(14)"}) {
            JsonObject signal = new JsonObject();
            signal.addProperty("name", name);
            signal.addProperty("indicator", "FLAT");
            signals.add(signal);
        }
        JsonObject trend = new JsonObject();
        trend.addProperty("name", "Trend");
        trend.addProperty("compound", "FLAT");
        trend.add("signals", signals);
        JsonArray indicators = new JsonArray();
        indicators.add(trend);
        JsonObject analysis = new JsonObject();
        analysis.add("indicators", indicators);
        analysis.add("pivotIndicators", pivots);
        return analysis;
    }

    /** An order as the app reads it (OrderItem, Order): the stored fields plus its id. */
    private static JsonObject view(JsonObject order, int id) {
        JsonObject view = order.deepCopy();
        view.remove("login");
        view.addProperty("id", id);
        view.addProperty("clientOrderNumber", "ORD-" + id);
        return view;
    }

    /** code in currency: the seeded rate, its inverse, else across USD, else across BTC. */
    static BigDecimal price(BackendState state, String code, String currency) {
        if (code.equals(currency)) return BigDecimal.ONE;
        BigDecimal direct = state.rate(code, currency);
        if (direct != null) return direct;
        BigDecimal inverse = state.rate(currency, code);
        if (inverse != null && inverse.signum() > 0) return BigDecimal.ONE.divide(inverse, 8, RoundingMode.HALF_UP);
        BigDecimal codeUsd = code.equals("USD") ? BigDecimal.ONE : state.rate(code, "USD");
        BigDecimal currencyUsd = currency.equals("USD") ? BigDecimal.ONE : state.rate(currency, "USD");
        if (codeUsd != null && currencyUsd != null && currencyUsd.signum() > 0) {
            return codeUsd.divide(currencyUsd, 8, RoundingMode.HALF_UP);
        }
        BigDecimal btcUsd = state.rate("BTC", "USD");
        BigDecimal btcCurrency = state.rate("BTC", currency);
        if (codeUsd != null && btcUsd != null && btcCurrency != null && btcUsd.signum() > 0) {
            return codeUsd.multiply(btcCurrency).divide(btcUsd, 8, RoundingMode.HALF_UP);
        }
        return null;
    }
}
