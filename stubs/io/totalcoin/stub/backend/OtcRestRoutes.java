package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the OTC service calls of the OTC section and settings screens (OtcApi v1 at
 * https://otc.host/api/v1/ and OtcV3Api at https://otc.host/api/v3/): blocked users, the user's
 * requisites (cards), banks of a fiat currency, the crypto list, the chosen crypto and fiat, and the
 * user's deal timeouts. It shares OtcRoutes' state: users, payment methods, cards, limits.
 */
public final class OtcRestRoutes {

    private static final String V1 = "api/v1/";
    private static final String V3 = "api/v3/";

    /** {OtcUser key, lowest limit, highest limit}. */
    static final String[][] TIMEOUTS = {
            {"timeoutAccept", "dealAcceptMin", "dealAcceptMax"},
            {"timeoutOpenDispute", "dealOpenDisputeMin", "dealOpenDisputeMax"},
            {"timeoutTransferConfirm", "dealTransferConfirmMin", "dealTransferConfirmMax"},
    };

    private OtcRestRoutes() {
    }

    public static void register(Router router) {
        router.get(V1 + "user/list_blocked", OtcRestRoutes::blockedUsers)
                .get(V1 + "user/payment_method/list", OtcRestRoutes::requisites)
                .get(V1 + "payment_methods/{currency}", call -> banks(call, call.param("currency")))
                .get(V3 + "user/cryptocurrency-list", OtcRestRoutes::cryptocurrencies)
                .post(V3 + "user/update", OtcRestRoutes::updateUser)
                .get(V3 + "user/limits", OtcRoutes::limits)
                .get(V3 + "payment_methods/buy/{cryptocurrency}/{currency}", OtcRestRoutes::banksOfCrypto)
                .get(V3 + "payment_methods/sell/{cryptocurrency}/{currency}", OtcRestRoutes::banksOfCrypto);
    }

    private static MockResponse blockedUsers(Call call) {
        User me = call.user();
        JsonArray users = new JsonArray();
        for (User other : call.state.users()) {
            if (me.blocked.contains(other.otcId)) users.add(OtcRoutes.otcUser(call.state, other, me));
        }
        return ok(users);
    }

    private static MockResponse requisites(Call call) {
        User me = call.user();
        JsonArray cards = new JsonArray();
        for (JsonObject card : call.state.cards) {
            if (card.get("owner").getAsString().equals(me.login)) {
                JsonObject json = new JsonObject();
                json.add("id", card.get("id"));
                json.add("cardholder", card.get("cardholder"));
                json.add("requisites", card.get("requisites"));
                json.add("paymentMethodCurrency", OtcRoutes.paymentMethod(call.state, card.get("paymentMethodId").getAsInt()));
                cards.add(json);
            }
        }
        return ok(cards);
    }

    /** The payment methods (banks) paying in the fiat currency. */
    private static MockResponse banks(Call call, String currency) {
        call.user();
        if (OtcRoutes.currency(call.state, currency) == null) throw new BackendError(404, 20, "Currency not found");
        JsonArray banks = new JsonArray();
        for (JsonElement method : call.state.paymentMethods) {
            if (currency.equals(method.getAsJsonObject().get("currencyId").getAsString())) {
                banks.add(OtcRoutes.paymentMethod(call.state, method.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return ok(banks);
    }

    private static MockResponse banksOfCrypto(Call call) {
        crypto(call, call.param("cryptocurrency"));
        return banks(call, call.param("currency"));
    }

    private static MockResponse cryptocurrencies(Call call) {
        call.user();
        JsonArray list = new JsonArray();
        for (JsonElement code : call.state.otcCryptocurrencies) {
            JsonObject item = new JsonObject();
            item.add("cryptocurrency", code);
            list.add(item);
        }
        return ok(list);
    }

    /** {currencyId (fiat)} and/or {cryptocurrency}: the user's OTC currencies. */
    private static MockResponse updateUser(Call call) {
        User user = call.user();
        String currency = call.bodyString("currencyId");
        if (currency != null) {
            if (OtcRoutes.currency(call.state, currency) == null) throw new BackendError(400, 20, "Currency not found");
            user.currency = currency;
        }
        String crypto = call.bodyString("cryptocurrency");
        if (crypto != null) user.cryptocurrency = crypto(call, crypto);
        updateTimeouts(call, user);
        return ok(OtcRoutes.otcUser(call.state, user, user));
    }

    static String crypto(Call call, String code) {
        for (JsonElement known : call.state.otcCryptocurrencies) {
            if (known.getAsString().equalsIgnoreCase(code)) return known.getAsString();
        }
        throw new BackendError(404, 21, "Cryptocurrency not found");
    }

    /** Stores the timeouts the body names (user/update); each must lie within the user limits. */
    static void updateTimeouts(Call call, User user) {
        for (String[] timeout : TIMEOUTS) {
            JsonElement value = call.body().get(timeout[0]);
            if (value == null || value.isJsonNull()) continue;
            int minutes = value.getAsInt();
            if (minutes < call.state.otcLimits.get(timeout[1]).getAsInt() || minutes > call.state.otcLimits.get(timeout[2]).getAsInt()) {
                throw new BackendError(400, 10, "Timeout out of the limits: " + timeout[0]);
            }
            user.timeouts.put(timeout[0], minutes);
        }
    }

    /** The user's timeout in minutes, the lowest limit until the user sets it. */
    static int timeout(BackendState state, User user, String[] timeout) {
        Integer minutes = user.timeouts.get(timeout[0]);
        return minutes != null ? minutes : state.otcLimits.get(timeout[1]).getAsInt();
    }
}
