package io.totalcoin.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * The More tab's wallet endpoints (MoreWalletApi): the donation link per user and currency, its
 * alias, and promo coupons (activation credits the coupon's value to the wallet). Seeded from the
 * "more" key of seed.json. Profile, 2FA settings, Google keys, password reset and captcha are the
 * auth/user and captcha routes already served (UserRoutes, CoinUserRoutes).
 */
public final class MoreRoutes {

    private static final String WALLET = "api/v1/wallet/";
    private static final Pattern ALIAS = Pattern.compile("[A-Za-z0-9_-]{3,32}");

    /** The More state of each BackendState (a fresh one per start()). */
    private static final Map<BackendState, MoreState> STATES = new WeakHashMap<>();

    private MoreRoutes() {
    }

    public static void register(Router router) {
        router.get(WALLET + "donation/link/{code}", MoreRoutes::donationLink)
                .post(WALLET + "donation/link/{currency}/add/{alias}", MoreRoutes::changeAlias)
                .post(WALLET + "coupon/activate/{code}", MoreRoutes::activateCoupon);
    }

    private static final class MoreState {
        final JsonObject coupons;
        final String linkBase;
        /** login → alias; the alias is the same for every currency. */
        final Map<String, String> aliases = new HashMap<>();
        final Map<String, Long> modified = new HashMap<>();
        /** login + "/" + coupon code of each activated coupon. */
        final Set<String> activated = new HashSet<>();

        MoreState(JsonObject seed) {
            coupons = seed.getAsJsonObject("coupons");
            linkBase = seed.get("donationLinkBase").getAsString();
            for (Map.Entry<String, JsonElement> a : seed.getAsJsonObject("aliases").entrySet()) {
                aliases.put(a.getKey(), a.getValue().getAsString());
            }
        }
    }

    private static MoreState more(Call call) {
        return STATES.computeIfAbsent(call.state, state -> {
            try (Reader reader = new InputStreamReader(
                    BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
                return new MoreState(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("more"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The user's donation link for the currency: the alias (uri) and the full link (url). */
    private static okhttp3.mockwebserver.MockResponse donationLink(Call call) {
        User user = call.user();
        MoreState more = more(call);
        String alias = more.aliases.computeIfAbsent(user.login, login -> "u" + Integer.toHexString(login.hashCode()));
        long modifiedAt = more.modified.getOrDefault(user.login, 0L);
        JsonObject data = new JsonObject();
        data.addProperty("uri", alias);
        data.addProperty("url", more.linkBase + alias);
        data.addProperty("address", "");
        data.addProperty("currency", call.param("code"));
        data.addProperty("createdAt", 0L);
        data.addProperty("modifiedAt", modifiedAt);
        return ok(data);
    }

    /** 211 when the alias is malformed or another user holds it. */
    private static okhttp3.mockwebserver.MockResponse changeAlias(Call call) {
        User user = call.user();
        MoreState more = more(call);
        String alias = call.param("alias");
        boolean taken = more.aliases.entrySet().stream()
                .anyMatch(e -> e.getValue().equalsIgnoreCase(alias) && !e.getKey().equals(user.login));
        if (!ALIAS.matcher(alias).matches() || taken) {
            throw new BackendError(400, 211, "Malformed or taken alias");
        }
        more.aliases.put(user.login, alias);
        more.modified.put(user.login, System.currentTimeMillis());
        return ok("OK");
    }

    /**
     * 323 unknown code, 326 cancelled, 325 expired, 327 not active yet, 324 already activated by
     * this user; otherwise the value is credited and the coupon returned.
     */
    private static okhttp3.mockwebserver.MockResponse activateCoupon(Call call) {
        User user = call.user();
        MoreState more = more(call);
        String code = call.param("code");
        JsonObject coupon = more.coupons.getAsJsonObject(code);
        if (coupon == null) throw new BackendError(400, 323, "No such coupon");
        switch (coupon.get("status").getAsString()) {
            case "cancelled":
                throw new BackendError(400, 326, "Coupon cancelled");
            case "expired":
                throw new BackendError(400, 325, "Coupon expired");
            case "pending":
                throw new BackendError(400, 327, "Coupon not active");
            default:
                break;
        }
        if (!more.activated.add(user.login + "/" + code)) {
            throw new BackendError(400, 324, "Coupon already activated");
        }
        String currency = coupon.get("currency").getAsString();
        BigDecimal value = coupon.get("value").getAsBigDecimal();
        call.state.credit(user.login, currency, value);
        JsonObject cryptoCurrency = new JsonObject();
        cryptoCurrency.addProperty("code", currency);
        cryptoCurrency.addProperty("name", coupon.get("currencyName").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("value", value);
        data.add("currency", cryptoCurrency);
        return ok(data);
    }
}
