package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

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
 * moves the amount to an app user or out, and records it in the history).</li>
 * </ul>
 * The fast exchange (check/asset, order/new) and the portfolio are served by CoinMarketRoutes.
 */
public final class SendRoutes {

    private static final String WALLET = "api/v1/wallet/";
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
        router.post(WALLET + "validate/{currency}", SendRoutes::validate)
                .get(WALLET + "transfer/fee/range/{code}", SendRoutes::fees)
                .get(WALLET + "mempool/tension/BTC", call -> {
                    call.user();
                    JsonObject payload = new JsonObject();
                    payload.addProperty("tension", "NORMAL");
                    return Router.ok(payload);
                })
                .post(WALLET + "transfer", SendRoutes::transfer);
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
                user.code = BackendState.newCode(user.tfaType);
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
}
