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
 * portfolio, computed from the state (WalletRoutes.price gives the rates):
 * <ul>
 * <li>https://cb.host/api/v1/wallet/ (WalletApi): validate/{currency} (a user's phone or wallet
 * address is internal, 8 to 90 letters, digits or dashes an external address, anything else
 * invalid), transfer/fee/range/{code} (the fee tiers: optimal prio 2, priority prio 1; internal
 * recipients pay nothing), mempool/tension/BTC, transfer (the acode header carries the 2FA code
 * when 2FA is on: 160 with data.tfaType without it, 121 when wrong; 151 when the balance is short;
 * moves the amount to an app user or out, and records it in the history);</li>
 * <li>https://cb.host/api/v1/account/ (WalletBrokerApi, PortfolioBrokerApi): check/asset/{code}
 * (lot limits and balance), order/new (the fast exchange sells a coin for BTC at the state's rate;
 * 502 when the balance is short), portfolio (one CLIENT account of the user's coins).</li>
 * </ul>
 */
public final class SendRoutes {

    private static final String BROKER = "api/v1/account/";
    private static final String WALLET = "api/v1/wallet/";
    private static final BigDecimal MIN_LOT = new BigDecimal("0.001");
    private static final BigDecimal MAX_LOT = new BigDecimal("100");
    /** The network fee of an external transfer by amount: [from, to) -> fee, per coin. */
    private static final String[][] FEES = {
            // coin, to (exclusive, the last range is open), optimal fee, priority fee
            {"BTC", "1", "0.0002", "0.0005"}, {"BTC", null, "0.0005", "0.001"},
            {"ETH", "10", "0.002", "0.004"}, {"ETH", null, "0.004", "0.008"},
            {"*", null, "1", "2"},
    };

    private SendRoutes() {
    }

    public static void register(Router router) {
        router.post(BROKER + "portfolio", SendRoutes::portfolio)
                .post(WALLET + "validate/{currency}", SendRoutes::validate)
                .get(WALLET + "transfer/fee/range/{code}", SendRoutes::fees)
                .get(WALLET + "mempool/tension/BTC", call -> {
                    call.user();
                    JsonObject payload = new JsonObject();
                    payload.addProperty("tension", "NORMAL");
                    return Router.ok(payload);
                })
                .post(WALLET + "transfer", SendRoutes::transfer)
                .get(BROKER + "check/asset/{code}", SendRoutes::orderLimit)
                .post(BROKER + "order/new", SendRoutes::sell);
    }

    /** The app user a phone number (any formatting) or a wallet address of this coin belongs to. */
    private static BackendState.User recipient(BackendState state, String address, String code) {
        String digits = address.replaceAll("\\D", "");
        for (BackendState.User user : state.users()) {
            if (address.equals(WalletRoutes.address(user.login, code))
                    || (!digits.isEmpty() && address.matches("[+\\d ()-]+") && digits.equals(user.login.replaceAll("\\D", "")))) {
                return user;
            }
        }
        return null;
    }

    private static okhttp3.mockwebserver.MockResponse validate(Call call) {
        call.user();
        String address = call.bodyString("address");
        boolean internal = address != null && recipient(call.state, address, call.param("currency").toUpperCase()) != null;
        boolean valid = internal || (address != null && address.matches("[A-Za-z0-9-]{8,90}"));
        JsonObject status = new JsonObject();
        status.addProperty("valid", valid);
        status.addProperty("internal", internal);
        if (!valid) {
            status.addProperty("error", "Invalid address");
            status.addProperty("errorCode", 400);
        }
        return Router.ok(status);
    }

    private static okhttp3.mockwebserver.MockResponse fees(Call call) {
        call.user();
        String code = call.param("code").toUpperCase();
        String address = call.query("address");
        boolean internal = address != null && recipient(call.state, address, code) != null;
        JsonArray priorities = new JsonArray();
        for (int prio = 1; prio <= 2; prio++) {
            JsonArray ranges = new JsonArray();
            BigDecimal from = BigDecimal.ZERO;
            for (String[] fee : FEES) {
                if (!fee[0].equals(code) && !(fee[0].equals("*") && ranges.size() == 0)) continue;
                JsonObject range = new JsonObject();
                range.addProperty("from", from);
                range.addProperty("to", fee[1] == null ? new BigDecimal("1000000") : new BigDecimal(fee[1]));
                range.addProperty("fee", internal ? BigDecimal.ZERO : new BigDecimal(fee[prio == 2 ? 2 : 3]));
                ranges.add(range);
                if (fee[1] == null) break;
                from = new BigDecimal(fee[1]);
            }
            JsonObject priority = new JsonObject();
            priority.addProperty("prio", prio);
            priority.add("ranges", ranges);
            priorities.add(priority);
        }
        JsonObject fee = new JsonObject();
        fee.add("priorities", priorities);
        return Router.ok(fee);
    }

    private static okhttp3.mockwebserver.MockResponse transfer(Call call) {
        BackendState.User user = call.user();
        if (user.tfaEnable) {
            String code = call.header("acode");
            if (code == null || code.isEmpty()) {
                user.code = BackendState.newCode();
                JsonObject data = new JsonObject();
                data.addProperty("tfaType", user.tfaType);
                throw new Router.BackendError(400, 160, "Two-factor code required", data);
            }
            if (!code.equals(user.code)) throw new Router.BackendError(400, 121, "Wrong confirmation code");
            user.code = null;
        }
        String currency = call.bodyString("currency").toUpperCase();
        String to = call.bodyString("recipient");
        JsonObject body = call.body();
        BigDecimal amount = body.get("amount").getAsBigDecimal();
        BigDecimal fee = body.has("fee") && !body.get("fee").isJsonNull() ? body.get("fee").getAsBigDecimal() : BigDecimal.ZERO;
        if (amount.signum() <= 0) throw new Router.BackendError(400, 400, "Wrong amount");
        BackendState.User recipient = recipient(call.state, to, currency);
        if (recipient != null && recipient.login.equals(user.login)) throw new Router.BackendError(400, 400, "Same address");
        call.state.credit(user.login, currency, amount.add(fee).negate());
        String from = WalletRoutes.address(user.login, currency);
        String tx = "tx-" + call.bodyString("guid");
        record(call.state, user.login, currency, from, to, amount, fee, 2, tx);
        if (recipient != null) {
            call.state.credit(recipient.login, currency, amount);
            record(call.state, recipient.login, currency, from, WalletRoutes.address(recipient.login, currency), amount, BigDecimal.ZERO, 1, tx);
        }
        JsonObject result = new JsonObject();
        result.addProperty("tx", tx);
        return Router.ok(result);
    }

    private static void record(BackendState state, String login, String currency, String from, String to,
                               BigDecimal amount, BigDecimal fee, int orderType, String tx) {
        JsonObject item = new JsonObject();
        item.addProperty("id", "h-" + (state.walletHistory.size() + 1));
        item.addProperty("login", login);
        item.addProperty("currency", currency);
        item.addProperty("orderNumber", "o-" + (state.walletHistory.size() + 1));
        item.addProperty("fromAddress", from);
        item.addProperty("toAddress", to);
        item.addProperty("amount", amount);
        item.addProperty("fee", fee);
        item.addProperty("total", amount.add(fee));
        item.addProperty("createdAt", System.currentTimeMillis());
        item.addProperty("orderStatus", 40);
        item.addProperty("orderType", orderType);
        item.addProperty("transactionNumber", tx);
        item.addProperty("confirmations", 0);
        item.addProperty("status", "PENDING");
        state.walletHistory.add(item);
    }

    private static okhttp3.mockwebserver.MockResponse orderLimit(Call call) {
        String code = call.param("code").toUpperCase();
        boolean priced = WalletRoutes.price(call.state, code, "BTC").signum() > 0;
        JsonObject limit = new JsonObject();
        limit.addProperty("balance", call.state.balance(call.user().login, code));
        limit.addProperty("buy", priced);
        limit.addProperty("sell", priced);
        limit.addProperty("minLotSize", MIN_LOT);
        limit.addProperty("maxLotSize", MAX_LOT);
        return Router.ok(limit);
    }

    /** A sell order (orderType 3): the amount of the coin for amount x its BTC rate. */
    private static okhttp3.mockwebserver.MockResponse sell(Call call) {
        String login = call.user().login;
        JsonObject body = call.body();
        String code = call.bodyString("currency").toUpperCase();
        BigDecimal amount = body.get("amount").getAsBigDecimal();
        BigDecimal rate = WalletRoutes.price(call.state, code, "BTC");
        if (body.get("orderType").getAsInt() != 3 || rate.signum() <= 0) {
            throw new Router.BackendError(400, 400, "Unknown asset or order type");
        }
        if (amount.compareTo(MIN_LOT) < 0 || amount.compareTo(MAX_LOT) > 0) {
            throw new Router.BackendError(400, 505, "Wrong trading lot");
        }
        if (call.state.balance(login, code).compareTo(amount) < 0) {
            throw new Router.BackendError(400, 502, "Insufficient funds for order");
        }
        call.state.credit(login, code, amount.negate());
        call.state.credit(login, "BTC", amount.multiply(rate).setScale(8, RoundingMode.HALF_UP));
        return Router.ok(new JsonObject());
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
