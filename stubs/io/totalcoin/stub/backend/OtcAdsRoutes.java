package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the advertisement calls of OtcV3Api (https://otc.host/api/v3/offer/...): the
 * user's own ads per crypto (list, create, update, activate, delete, disable all) and the offers
 * of the active ads (the user's own among them) per crypto, side and payment method. Shares OtcRoutes' ads,
 * users, payment methods and limits. A floating ad's price is the market rate plus its fee
 * percent; a fixed ad's price is its fixed price.
 */
public final class OtcAdsRoutes {

    private static final String V3 = "api/v3/offer/";

    private OtcAdsRoutes() {
    }

    public static void register(Router router) {
        router.get(V3 + "my/{cryptocurrency}", OtcAdsRoutes::myAds)
                .get(V3 + "list/{cryptocurrency}/{type}", OtcAdsRoutes::offers)
                .get(V3 + "get/{id}", call -> ok(OtcRoutes.ad(call.state, OtcRoutes.findAd(call.state, call.param("id")), call.user())))
                .post(V3 + "create", OtcAdsRoutes::create)
                .post(V3 + "update", OtcAdsRoutes::update)
                .post(V3 + "active", OtcAdsRoutes::activate)
                .post(V3 + "disable", OtcAdsRoutes::disableAll)
                .post(V3 + "delete", call -> {
                    call.state.ads.remove(OtcRoutes.myAd(call, call.bodyString("id")));
                    return ok(null);
                });
    }

    private static MockResponse myAds(Call call) {
        User me = call.user();
        JsonArray ads = new JsonArray();
        for (JsonObject ad : call.state.ads) {
            if (OtcRoutes.isOwner(ad, me) && ad.get("cryptocurrency").getAsString().equalsIgnoreCase(call.param("cryptocurrency"))) {
                ads.add(OtcRoutes.ad(call.state, ad, me));
            }
        }
        return ok(ads);
    }

    /** Active ads (the user's own too); paymentMethodCurrency 0 means any, from 0 means any amount, pro keeps pro traders. */
    private static MockResponse offers(Call call) {
        User me = call.user();
        long method = number(call.query("paymentMethodCurrency"));
        long amount = number(call.query("from"));
        boolean pro = Boolean.parseBoolean(call.query("pro"));
        JsonArray offers = new JsonArray();
        for (JsonObject ad : call.state.ads) {
            if (!ad.get("active").getAsBoolean()) continue;
            if (!ad.get("cryptocurrency").getAsString().equalsIgnoreCase(call.param("cryptocurrency"))) continue;
            if (!ad.get("type").getAsString().equalsIgnoreCase(call.param("type"))) continue;
            if (method != 0 && ad.get("paymentMethodId").getAsLong() != method) continue;
            if (amount != 0 && (amount < ad.get("limitMin").getAsLong() || amount > ad.get("limitMax").getAsLong())) continue;
            JsonObject offer = OtcRoutes.ad(call.state, ad, me);
            if (pro && !offer.getAsJsonObject("user").get("proTrader").getAsBoolean()) continue;
            offers.add(offer);
        }
        return ok(offers);
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static MockResponse create(Call call) {
        User me = call.user();
        int count = 0;
        for (JsonObject ad : call.state.ads) {
            if (OtcRoutes.isOwner(ad, me)) count++;
        }
        if (count >= call.state.otcLimits.get("offerLimitMax").getAsInt()) throw new BackendError(400, 141, "Advertisement limit reached");
        JsonObject body = call.body();
        String type = call.bodyString("type");
        if (!"SELL".equals(type) && !"BUY".equals(type)) throw new BackendError(400, 10, "Unknown advertisement type");
        JsonObject method = OtcRoutes.paymentMethod(call.state, body.get("paymentMethodCurrency").getAsInt());
        JsonObject ad = new JsonObject();
        ad.addProperty("id", "ad-" + UUID.randomUUID());
        ad.addProperty("owner", me.login);
        ad.addProperty("paymentMethodId", method.get("id").getAsInt());
        ad.addProperty("active", false);
        ad.addProperty("cryptocurrency", OtcRestRoutes.crypto(call, call.bodyString("cryptocurrency")));
        ad.addProperty("currency", method.get("currencyId").getAsString());
        ad.addProperty("type", type);
        ad.addProperty("requisites", "");
        apply(call, ad);
        call.state.ads.add(ad);
        return ok(OtcRoutes.ad(call.state, ad, me));
    }

    private static MockResponse update(Call call) {
        JsonObject ad = OtcRoutes.myAd(call, call.bodyString("id"));
        JsonObject changed = ad.deepCopy();
        apply(call, changed);
        for (String key : changed.keySet()) ad.add(key, changed.get(key));
        return ok(OtcRoutes.ad(call.state, ad, call.user()));
    }

    /** Limits, price, terms and auto limit from the body; the limits must be positive and ordered. */
    private static void apply(Call call, JsonObject ad) {
        JsonObject body = call.body();
        long min = body.get("limitMin").getAsLong();
        long max = body.get("limitMax").getAsLong();
        if (min <= 0 || min > max) throw new BackendError(400, 142, "Advertisement limits out of range");
        ad.addProperty("limitMin", min);
        ad.addProperty("limitMax", max);
        ad.addProperty("terms", body.has("terms") ? body.get("terms").getAsString() : "");
        ad.addProperty("autoLimit", body.has("autoLimit") && body.get("autoLimit").getAsBoolean());
        JsonElement fixed = body.get("fixedPrice");
        JsonElement fee = body.get("feePercents");
        if (fixed != null && !fixed.isJsonNull()) {
            if (fixed.getAsBigDecimal().signum() <= 0) throw new BackendError(400, 143, "Price must be positive");
            ad.addProperty("fixedPrice", fixed.getAsBigDecimal());
            ad.remove("feePercents");
            ad.addProperty("price", fixed.getAsBigDecimal());
        } else if (fee != null && !fee.isJsonNull()) {
            BigDecimal rate = call.state.rate(ad.get("cryptocurrency").getAsString(), ad.get("currency").getAsString());
            if (rate == null) throw new BackendError(400, 20, "No market rate for the currency");
            ad.addProperty("feePercents", fee.getAsBigDecimal());
            ad.remove("fixedPrice");
            ad.addProperty("price", rate.multiply(BigDecimal.ONE.add(fee.getAsBigDecimal().movePointLeft(2))).setScale(2, RoundingMode.HALF_UP));
        } else if (!ad.has("price")) {
            throw new BackendError(400, 143, "Price required");
        }
    }

    private static MockResponse activate(Call call) {
        JsonObject ad = OtcRoutes.myAd(call, call.bodyString("id"));
        ad.addProperty("active", call.body().has("active") && call.body().get("active").getAsBoolean());
        return ok(OtcRoutes.ad(call.state, ad, call.user()));
    }

    private static MockResponse disableAll(Call call) {
        User me = call.user();
        for (JsonObject ad : call.state.ads) {
            if (OtcRoutes.isOwner(ad, me)) ad.addProperty("active", false);
        }
        return ok(null);
    }
}
