package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * The wallet endpoints (wallet/impl/data WalletApi, WalletSettingsApi, WalletMarketApi): the
 * user's wallets and balances in a conversion currency, addresses, creating a wallet, transfer
 * history and one transaction, the stored wallet order, and coin prices. All of it is computed
 * from the state: balances and rates, the wallet seed (currencies, history, locked amounts).
 */
public final class WalletRoutes {

    private static final String WALLET = "api/v1/wallet/";
    private static final String SETTINGS = "api/v1/auth/user/settings/wallet_settings/";
    private static final String MARKET = "api/v1/market/";

    private WalletRoutes() {
    }

    public static void register(Router router) {
        router.post(WALLET + "balance", call -> ok(wallets(call)))
                .post(WALLET + "balance/{code}", call -> ok(wallet(call, call.user().login, code(call))))
                .post(WALLET + "new/{code}", WalletRoutes::createWallet)
                .post(WALLET + "currency", call -> {
                    call.user();
                    return ok(call.state.walletCurrencies);
                })
                .get(WALLET + "transfer/history", WalletRoutes::history)
                .get(WALLET + "transfer/history/tx", WalletRoutes::transaction)
                .get(SETTINGS + "get", WalletRoutes::settings)
                .post(SETTINGS + "update", WalletRoutes::updateSettings)
                .get(MARKET + "coins/ANDROID", call -> ok(coins(call.state, call.query("conversionCurrency"))))
                .get(MARKET + "coins/ANDROID/{code}", call -> ok(coin(call.state, call.param("code").toUpperCase(),
                        call.query("conversionCurrency"))));
    }

    private static String code(Call call) {
        return call.param("code").toUpperCase();
    }

    private static String conversion(Call call) {
        String currency = call.query("conversionCurrency");
        return currency == null || currency.isEmpty() ? "USD" : currency.toUpperCase();
    }

    private static JsonArray wallets(Call call) {
        String login = call.user().login;
        JsonArray wallets = new JsonArray();
        for (String code : call.state.wallet(login).keySet()) wallets.add(wallet(call, login, code));
        return wallets;
    }

    /** 152 when the user has no wallet of this coin. */
    private static JsonObject wallet(Call call, String login, String code) {
        BackendState state = call.state;
        if (!state.wallet(login).containsKey(code)) throw new BackendError(400, 152, "No such wallet");
        String conversion = conversion(call);
        BigDecimal balance = state.balance(login, code);
        BigDecimal locked = state.walletLocked.getOrDefault(login + "/" + code, BigDecimal.ZERO);
        BigDecimal rate = price(state, code, conversion);
        JsonObject currency = new JsonObject();
        currency.addProperty("code", code);
        currency.addProperty("name", currencyName(state, code));
        JsonObject wallet = new JsonObject();
        wallet.addProperty("guid", login + "/" + code);
        wallet.addProperty("address", address(login, code));
        wallet.addProperty("balance", balance.subtract(locked));
        wallet.addProperty("createdAt", state.walletCreatedAt.getOrDefault(login + "/" + code, 0L));
        wallet.add("currency", currency);
        wallet.addProperty("conversionCurrency", conversion);
        wallet.addProperty("currencyBalance", balance.multiply(rate).setScale(2, RoundingMode.HALF_UP));
        wallet.addProperty("currencyAvailableBalance", balance.subtract(locked).multiply(rate).setScale(2, RoundingMode.HALF_UP));
        wallet.addProperty("lockedBalance", locked);
        return wallet;
    }

    /** An address made from the login and coin; XRP ones carry a destination tag after "?dt=". */
    static String address(String login, String code) {
        String base = code.toLowerCase() + "-" + login.replaceAll("\\D", "");
        return "XRP".equals(code) ? base + "?dt=" + Math.abs(login.hashCode() % 100000) : base;
    }

    private static String currencyName(BackendState state, String code) {
        for (JsonElement currency : state.walletCurrencies) {
            if (code.equals(currency.getAsJsonObject().get("code").getAsString())) {
                return currency.getAsJsonObject().get("name").getAsString();
            }
        }
        return code;
    }

    /** 153 for a coin no wallet can be made for, 154 when the user already has one. */
    private static MockResponse createWallet(Call call) {
        String login = call.user().login;
        String code = code(call);
        if (currencyName(call.state, code).equals(code)) throw new BackendError(400, 153, "Unknown currency");
        if (call.state.wallet(login).containsKey(code)) throw new BackendError(400, 154, "Wallet exists");
        call.state.credit(login, code, BigDecimal.ZERO);
        call.state.walletCreatedAt.put(login + "/" + code, System.currentTimeMillis());
        return ok(wallet(call, login, code));
    }

    /** The user's transfers in one coin, newest first, page by page. */
    private static MockResponse history(Call call) {
        String login = call.user().login;
        String currency = call.query("currency");
        int page = Integer.parseInt(call.query("page"));
        int size = Integer.parseInt(call.query("size"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : call.state.walletHistory) {
            if (login.equals(item.get("login").getAsString()) && item.get("currency").getAsString().equalsIgnoreCase(currency)) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(items.size(), (page + 1) * size); i++) {
            JsonObject item = items.get(i).deepCopy();
            item.addProperty("address", address(login, currency.toUpperCase()));
            data.add(item);
        }
        return ok(data);
    }

    /** The blockchain view of one of the user's transfers; 155 for an unknown tx. */
    private static MockResponse transaction(Call call) {
        String login = call.user().login;
        for (JsonObject item : call.state.walletHistory) {
            if (login.equals(item.get("login").getAsString()) && item.get("transactionNumber").getAsString().equals(call.query("tx"))) {
                JsonObject tx = new JsonObject();
                tx.addProperty("tx", item.get("transactionNumber").getAsString());
                tx.addProperty("from", item.get("fromAddress").getAsString());
                tx.addProperty("to", item.get("toAddress").getAsString());
                tx.addProperty("value", item.get("amount").getAsBigDecimal());
                tx.addProperty("fee", item.get("fee").getAsBigDecimal());
                tx.addProperty("confirmations", item.get("confirmations").getAsInt());
                tx.addProperty("status", item.get("status").getAsString());
                return ok(tx);
            }
        }
        throw new BackendError(400, 155, "No such transaction");
    }

    /** The stored wallet order; 137 while the user has stored none. */
    private static MockResponse settings(Call call) {
        JsonObject settings = call.state.walletOrders.get(call.user().login);
        if (settings == null) throw new BackendError(400, 137, "No wallet settings");
        return ok(settings);
    }

    private static MockResponse updateSettings(Call call) {
        String login = call.user().login;
        JsonObject order = new JsonObject();
        JsonElement walletOrder = call.body().get("walletOrder");
        order.add("walletOrder", walletOrder == null ? new JsonObject() : walletOrder);
        JsonObject settings = new JsonObject();
        settings.addProperty("login", login);
        settings.addProperty("updateDate", System.currentTimeMillis());
        settings.add("data", order);
        call.state.walletOrders.put(login, settings);
        return ok(settings);
    }

    /** One unit of code in currency: a direct rate, else across USD. */
    static BigDecimal price(BackendState state, String code, String currency) {
        if (code.equals(currency)) return BigDecimal.ONE;
        BigDecimal direct = state.rate(code, currency);
        if (direct != null) return direct;
        BigDecimal inUsd = state.rate(code, "USD");
        BigDecimal currencyInUsd = state.rate(currency, "USD");
        if (inUsd != null && currencyInUsd != null) return inUsd.divide(currencyInUsd, 8, RoundingMode.HALF_UP);
        if (inUsd != null && "USD".equals(currency)) return inUsd;
        return BigDecimal.ZERO;
    }

    private static JsonArray coins(BackendState state, String currency) {
        JsonArray coins = new JsonArray();
        for (String pair : state.rates().keySet()) {
            String code = pair.substring(0, pair.indexOf('/'));
            if (pair.endsWith("/USD")) coins.add(coin(state, code, currency));
        }
        return coins;
    }

    private static JsonObject coin(BackendState state, String code, String currency) {
        String conversion = currency == null || currency.isEmpty() ? "USD" : currency.toUpperCase();
        BigDecimal price = price(state, code, conversion);
        JsonObject coin = new JsonObject();
        coin.addProperty("id", code);
        coin.addProperty("code", code);
        coin.addProperty("name", currencyName(state, code));
        coin.addProperty("conversionCurrency", conversion);
        coin.addProperty("price", price);
        coin.addProperty("bid", price);
        coin.addProperty("ask", price);
        coin.addProperty("updateDate", System.currentTimeMillis());
        return coin;
    }
}
