package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the backend's OTC service v1 at https://otc.host/api/v1/ (OtcRemoteApi) and its
 * stage tools (OtcStageRemoteApi, stage/). Answers are OtcResponse envelopes
 * {responseStatus, data} or {responseStatus, errorCode, errorMessage}; the app adds 1000 to the
 * code. Ads, cards and deals are kept with the owner's login ("owner", "initiator", "respondent")
 * and a payment method id, and are written out with the OTC user and payment method objects.
 * A deal runs CREATED, ACCEPTED, CONFIRMED_TRANSFER (paid), COMPLETED (funded: the coins move
 * from the seller's wallet to the buyer's), or ends CANCELLED / REFUSED, or goes to DISPUTE.
 */
public final class OtcRoutes {

    private static final String OTC = "api/v1/";
    static final List<String> FINAL = Arrays.asList("CANCELLED", "REFUSED", "FAILED", "COMPLETED");

    private OtcRoutes() {
    }

    public static void register(Router router) {
        router.get(OTC + "user/", call -> ok(otcUser(call.state, call.user(), call.user())))
                .post(OTC + "user/update", OtcRoutes::updateUser)
                .post(OTC + "user/update_nick", OtcRoutes::updateNickname)
                .post(OTC + "user/block_user", call -> block(call, true))
                .post(OTC + "user/unblock_user", call -> block(call, false))
                .post(OTC + "user/is_user_blocked", call -> ok(call.user().blocked.contains(target(call).otcId)))
                .post(OTC + "user/is_blocked_by_user", call -> ok(target(call).blocked.contains(call.user().otcId)))
                .get(OTC + "user/payment_method/list_by_pmc/{id}", OtcRoutes::cards)
                .post(OTC + "user/payment_method/create", OtcRoutes::addCard)
                .post(OTC + "user/payment_method/delete", OtcRoutes::removeCard)
                .get(OTC + "user/limits", OtcRoutes::limits)
                .get(OTC + "payment_methods/active/{currency}", OtcRoutes::paymentMethods)
                .get(OTC + "payment_methods/buy/active/{currency}", OtcRoutes::paymentMethods)
                .get(OTC + "payment_methods/sell/active/{currency}", OtcRoutes::paymentMethods)
                .get(OTC + "ad/list", OtcRoutes::myAds)
                .get(OTC + "ad/get/{id}", call -> ok(ad(call.state, findAd(call.state, call.param("id")), call.user())))
                .post(OTC + "ad/active", OtcRoutes::activateAd)
                .post(OTC + "ad/active_all", OtcRoutes::activateAllAds)
                .post(OTC + "ad/delete", OtcRoutes::deleteAd)
                .get(OTC + "contact_all/{page}/{limit}", OtcRoutes::deals)
                .get(OTC + "contact_active", OtcRoutes::activeDeals)
                .get(OTC + "contact_info/{id}", call -> ok(deal(call.state, myDeal(call), call.user())))
                .post(OTC + "contact_create/{id}", OtcRoutes::createDeal)
                .post(OTC + "contact_accept/{id}", call -> move(call, "CREATED", "ACCEPTED", "respondent"))
                .post(OTC + "contact_cancel/{id}", OtcRoutes::cancelDeal)
                .post(OTC + "contact_refuse/{id}", call -> move(call, "CREATED", "REFUSED", "respondent"))
                .post(OTC + "contact_mark_as_paid/{id}", call -> move(call, "ACCEPTED", "CONFIRMED_TRANSFER", "buyer"))
                .post(OTC + "contact_fund/{id}", OtcRoutes::fundDeal)
                .post(OTC + "contact_dispute/{id}", call -> move(call, "CONFIRMED_TRANSFER", "DISPUTE", null))
                .get(OTC + "stage/user/reset-nick/{id}", OtcRoutes::resetNickname);
    }

    // ---- user

    private static MockResponse updateUser(Call call) {
        User user = call.user();
        String currency = call.bodyString("currencyId");
        if (currency != null) {
            if (currency(call.state, currency) == null) throw new BackendError(400, 20, "Currency not found");
            user.currency = currency;
        }
        if (call.bodyString("cryptocurrency") != null) user.cryptocurrency = OtcRestRoutes.crypto(call, call.bodyString("cryptocurrency"));
        OtcRestRoutes.updateTimeouts(call, user);
        return ok(otcUser(call.state, user, user));
    }

    /** Nickname rules: 3 to 20 letters, digits or '_', not taken, changed once. */
    private static MockResponse updateNickname(Call call) {
        User user = call.user();
        String nickname = call.bodyString("nickname");
        if (user.nickChanged) throw new BackendError(400, 161, "Nickname was already changed once");
        if (nickname == null || nickname.length() < 3 || nickname.length() > 20) {
            throw new BackendError(400, 164, "Nickname length must be 3 to 20");
        }
        if (!nickname.matches("[A-Za-z0-9_]+")) throw new BackendError(400, 165, "Nickname has wrong letters");
        if (nickname.equals(user.nickname)) throw new BackendError(400, 162, "Same nickname");
        for (User other : call.state.users()) {
            if (nickname.equalsIgnoreCase(other.nickname)) throw new BackendError(400, 163, "Nickname is already in use");
        }
        user.nickname = nickname;
        user.nickChanged = true;
        return ok(otcUser(call.state, user, user));
    }

    private static MockResponse resetNickname(Call call) {
        call.user();
        User user = call.state.otcUser(call.param("id"));
        if (user == null) throw new BackendError(404, 160, "User not found");
        user.nickChanged = false;
        return ok(null);
    }

    private static MockResponse block(Call call, boolean block) {
        String other = target(call).otcId;
        if (block) {
            call.user().blocked.add(other);
        } else {
            call.user().blocked.remove(other);
        }
        return ok(true);
    }

    /** The other user of a block request: by OTC id or nickname. */
    private static User target(Call call) {
        String id = call.bodyString("userId", "id", "uid", "publicId", "nickname");
        User user = call.state.otcUser(id);
        if (user == null) {
            for (User other : call.state.users()) {
                if (other.nickname.equals(id)) user = other;
            }
        }
        if (user == null) throw new BackendError(404, 160, "User not found");
        return user;
    }

    static JsonObject otcUser(BackendState state, User user, User viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.otcId);
        json.addProperty("nickname", user.nickname);
        int confirmed = 0;
        int refused = 0;
        long firstDeal = 0;
        BigDecimal total = BigDecimal.ZERO;
        JsonObject volume = new JsonObject();
        for (JsonObject deal : state.deals) {
            if (!isParty(deal, user)) continue;
            String status = deal.get("status").getAsString();
            if ("COMPLETED".equals(status)) {
                confirmed++;
                total = total.add(deal.get("amount").getAsBigDecimal());
                String crypto = deal.get("cryptocurrency").getAsString();
                BigDecimal before = volume.has(crypto) ? volume.get(crypto).getAsBigDecimal() : BigDecimal.ZERO;
                volume.addProperty(crypto, before.add(deal.get("coins").getAsBigDecimal()));
                long created = deal.get("createdAt").getAsLong();
                if (firstDeal == 0 || created < firstDeal) firstDeal = created;
            } else if ("REFUSED".equals(status)) {
                refused++;
            }
        }
        int blockedBy = 0;
        for (User other : state.users()) {
            if (other.blocked.contains(user.otcId)) blockedBy++;
        }
        json.addProperty("okReviewCount", OtcReviewRoutes.count(state, user, 1, false));
        json.addProperty("badReviewCount", OtcReviewRoutes.count(state, user, 0, false));
        json.addProperty("userBlockedTimes", blockedBy);
        json.addProperty("confirmedCount", confirmed);
        json.addProperty("refusedCount", refused);
        json.addProperty("textReviewCount", OtcReviewRoutes.count(state, user, 0, true));
        json.addProperty("firstDealDate", firstDeal);
        JsonObject currency = currency(state, user.currency).deepCopy();
        currency.addProperty("cryptocurrency", user.cryptocurrency);
        json.add("currency", currency);
        json.addProperty("totalValueTrade", total);
        json.addProperty("currentUser", user == viewer);
        json.addProperty("moderator", false);
        json.addProperty("nickChanged", user.nickChanged);
        json.addProperty("proTrader", confirmed >= 10);
        json.addProperty("verified", true);
        for (String[] timeout : OtcRestRoutes.TIMEOUTS) {
            json.addProperty(timeout[0], OtcRestRoutes.timeout(state, user, timeout));
        }
        json.add("tradeVolume", volume);
        return json;
    }

    static MockResponse limits(Call call) {
        JsonObject limits = call.state.otcLimits.deepCopy();
        int count = 0;
        for (JsonObject ad : call.state.ads) {
            if (isOwner(ad, call.user())) count++;
        }
        limits.addProperty("currentOfferCount", count);
        return ok(limits);
    }

    // ---- payment methods and cards

    private static MockResponse paymentMethods(Call call) {
        String currency = call.param("currency");
        if (currency(call.state, currency) == null) throw new BackendError(404, 20, "Currency not found");
        JsonArray methods = new JsonArray();
        for (JsonElement method : call.state.paymentMethods) {
            if (currency.equals(method.getAsJsonObject().get("currencyId").getAsString())) {
                methods.add(paymentMethod(call.state, method.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return ok(methods);
    }

    /**
     * A payment method with the best prices of the active ads paying through it, as the app reads
     * them: bestPriceSell the lowest of the SELL ads (shown to buyers), bestPriceBuy the highest of
     * the BUY ads (shown to sellers).
     */
    static JsonObject paymentMethod(BackendState state, int id) {
        for (JsonElement element : state.paymentMethods) {
            JsonObject method = element.getAsJsonObject();
            if (method.get("id").getAsInt() != id) continue;
            method = method.deepCopy();
            BigDecimal bestBuy = null;
            BigDecimal bestSell = null;
            for (JsonObject ad : state.ads) {
                if (ad.get("paymentMethodId").getAsInt() != id || !ad.get("active").getAsBoolean()) continue;
                BigDecimal price = ad.get("price").getAsBigDecimal();
                if ("SELL".equals(ad.get("type").getAsString())) {
                    bestSell = bestSell == null ? price : bestSell.min(price);
                } else {
                    bestBuy = bestBuy == null ? price : bestBuy.max(price);
                }
            }
            if (bestBuy != null) method.addProperty("bestPriceBuy", bestBuy);
            if (bestSell != null) method.addProperty("bestPriceSell", bestSell);
            return method;
        }
        throw new BackendError(404, 130, "Payment method not found");
    }

    private static MockResponse cards(Call call) {
        int id = Integer.parseInt(call.param("id"));
        JsonArray cards = new JsonArray();
        for (JsonObject card : call.state.cards) {
            if (isOwner(card, call.user()) && card.get("paymentMethodId").getAsInt() == id) cards.add(card(call.state, card));
        }
        return ok(cards);
    }

    private static MockResponse addCard(Call call) {
        String method = call.bodyString("paymentMethodId", "paymentMethodCurrencyId", "paymentMethodCurrency", "bankId", "paymentSystemId");
        JsonObject card = new JsonObject();
        card.addProperty("id", UUID.randomUUID().toString());
        card.addProperty("owner", call.user().login);
        card.addProperty("paymentMethodId", paymentMethod(call.state, method == null ? -1 : Integer.parseInt(method)).get("id").getAsInt());
        card.addProperty("cardholder", call.bodyString("cardholder", "holder", "name"));
        card.addProperty("requisites", call.bodyString("requisites", "cardNumber", "card", "number"));
        call.state.cards.add(card);
        return ok(card(call.state, card));
    }

    private static MockResponse removeCard(Call call) {
        String id = call.bodyString("id", "cardId", "paymentMethodUserId");
        for (Iterator<JsonObject> it = call.state.cards.iterator(); it.hasNext(); ) {
            JsonObject card = it.next();
            if (card.get("id").getAsString().equals(id) && isOwner(card, call.user())) {
                it.remove();
                return ok(null);
            }
        }
        throw new BackendError(404, 180, "Payment method of the user not found");
    }

    private static JsonObject card(BackendState state, JsonObject card) {
        JsonObject json = new JsonObject();
        json.add("id", card.get("id"));
        json.add("cardholder", card.get("cardholder"));
        json.add("requisites", card.get("requisites"));
        json.add("paymentMethodCurrency", paymentMethod(state, card.get("paymentMethodId").getAsInt()));
        return json;
    }

    // ---- ads

    private static MockResponse myAds(Call call) {
        JsonArray ads = new JsonArray();
        for (JsonObject ad : call.state.ads) {
            if (isOwner(ad, call.user())) ads.add(ad(call.state, ad, call.user()));
        }
        return ok(ads);
    }

    private static MockResponse activateAd(Call call) {
        JsonObject ad = myAd(call, call.bodyString("id"));
        ad.addProperty("active", call.body().has("active") && call.body().get("active").getAsBoolean());
        return ok(ad(call.state, ad, call.user()));
    }

    private static MockResponse activateAllAds(Call call) {
        boolean active = call.body().has("active") && call.body().get("active").getAsBoolean();
        for (JsonObject ad : call.state.ads) {
            if (isOwner(ad, call.user())) ad.addProperty("active", active);
        }
        return ok(null);
    }

    private static MockResponse deleteAd(Call call) {
        call.state.ads.remove(myAd(call, call.bodyString("id", "publicId")));
        return ok(null);
    }

    static JsonObject findAd(BackendState state, String id) {
        for (JsonObject ad : state.ads) {
            if (ad.get("id").getAsString().equals(id)) return ad;
        }
        throw new BackendError(404, 145, "No such advertisement");
    }

    static JsonObject myAd(Call call, String id) {
        JsonObject ad = findAd(call.state, id);
        if (!isOwner(ad, call.user())) throw new BackendError(403, 103, "Advertisement actions forbidden");
        return ad;
    }

    static JsonObject ad(BackendState state, JsonObject ad, User viewer) {
        JsonObject json = ad.deepCopy();
        json.remove("owner");
        json.remove("paymentMethodId");
        json.add("paymentMethod", paymentMethod(state, ad.get("paymentMethodId").getAsInt()));
        json.add("user", otcUser(state, state.user(ad.get("owner").getAsString()), viewer));
        json.add("currency", currency(state, ad.get("currency").getAsString()));
        return json;
    }

    // ---- deals

    private static MockResponse deals(Call call) {
        int page = Integer.parseInt(call.param("page"));
        int limit = Integer.parseInt(call.param("limit"));
        // pages count from 0, as the deals list asks for them (0, then 1, 2...)
        if (page < 0 || limit < 1) throw new BackendError(400, 10, "Incorrect paging");
        List<JsonObject> mine = myDeals(call, false);
        JsonArray data = new JsonArray();
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
            data.add(deal(call.state, mine.get(i), call.user()));
        }
        JsonObject deals = new JsonObject();
        deals.addProperty("totalPages", (mine.size() + limit - 1) / limit);
        deals.addProperty("totalElements", mine.size());
        deals.add("data", data);
        deals.addProperty("status", "OK");
        return ok(deals);
    }

    private static MockResponse activeDeals(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject deal : myDeals(call, true)) data.add(deal(call.state, deal, call.user()));
        return ok(data);
    }

    /** The user's deals, newest first; only the open ones when asked. */
    static List<JsonObject> myDeals(Call call, boolean open) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject deal : call.state.deals) {
            if (isParty(deal, call.user()) && !(open && FINAL.contains(deal.get("status").getAsString()))) mine.add(0, deal);
        }
        return mine;
    }

    static JsonObject myDeal(Call call) {
        for (JsonObject deal : call.state.deals) {
            if (deal.get("id").getAsString().equals(call.param("id")) && isParty(deal, call.user())) return deal;
        }
        throw new BackendError(404, 140, "Deal not found");
    }

    /** {amount (fiat), paymentMethodUserId (the seller's card when the initiator sells)}. */
    private static MockResponse createDeal(Call call) {
        User me = call.user();
        JsonObject ad = findAd(call.state, call.param("id"));
        if (!ad.get("active").getAsBoolean()) throw new BackendError(400, 145, "No such advertisement");
        if (isOwner(ad, me)) throw new BackendError(403, 143, "Not allowed");
        if (call.state.user(ad.get("owner").getAsString()).blocked.contains(me.otcId)) throw new BackendError(403, 143, "Not allowed");
        BigDecimal amount = call.body().has("amount") ? call.body().get("amount").getAsBigDecimal() : BigDecimal.ZERO;
        if (amount.compareTo(ad.get("limitMin").getAsBigDecimal()) < 0 || amount.compareTo(ad.get("limitMax").getAsBigDecimal()) > 0) {
            throw new BackendError(400, 146, "Amount is not in the limits");
        }
        BigDecimal rate = ad.get("price").getAsBigDecimal();
        BigDecimal coins = amount.divide(rate, 8, RoundingMode.DOWN);
        JsonObject deal = new JsonObject();
        deal.addProperty("id", UUID.randomUUID().toString());
        deal.addProperty("adId", ad.get("id").getAsString());
        deal.addProperty("initiator", me.login);
        deal.addProperty("respondent", ad.get("owner").getAsString());
        deal.addProperty("type", ad.get("type").getAsString());
        deal.addProperty("amount", amount);
        deal.addProperty("coins", coins);
        deal.addProperty("rate", rate);
        deal.addProperty("cryptocurrency", ad.get("cryptocurrency").getAsString());
        deal.addProperty("currency", ad.get("currency").getAsString());
        BigDecimal fee = coins.multiply(ad.get("feePercents").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 8, RoundingMode.UP);
        deal.addProperty("feeInitiator", BigDecimal.ZERO);
        deal.addProperty("feeRespondent", fee);
        deal.addProperty("paymentMethodId", ad.get("paymentMethodId").getAsInt());
        deal.add("terms", ad.get("terms"));
        deal.add("requisites", ad.get("requisites"));
        if (call.state.balance(seller(deal), deal.get("cryptocurrency").getAsString()).compareTo(coins) < 0) {
            throw new BackendError(400, 151, "Insufficient funds");
        }
        useCard(call, deal);
        deal.addProperty("status", "CREATED");
        deal.addProperty("rated", false);
        deal.addProperty("createdAt", System.currentTimeMillis());
        deal.addProperty("updateDate", System.currentTimeMillis());
        call.state.deals.add(deal);
        return ok(deal(call.state, deal, me));
    }

    /** The seller's own card (paymentMethodUserId) gives the requisites the buyer pays to. */
    private static void useCard(Call call, JsonObject deal) {
        String cardId = call.bodyString("paymentMethodUserId");
        if (cardId == null || !call.user().login.equals(seller(deal))) return;
        for (JsonObject card : call.state.cards) {
            if (card.get("id").getAsString().equals(cardId) && isOwner(card, call.user())) {
                deal.add("requisites", card.get("requisites"));
                deal.add("cardholder", card.get("cardholder"));
                return;
            }
        }
        throw new BackendError(404, 180, "Payment method of the user not found");
    }

    /** Moves the deal from one status to the next when the caller plays the role asked. */
    private static MockResponse move(Call call, String from, String to, String role) {
        JsonObject deal = myDeal(call);
        String login = call.user().login;
        boolean roleOk = role == null
                || ("respondent".equals(role) && login.equals(deal.get("respondent").getAsString()))
                || ("buyer".equals(role) && login.equals(buyer(deal)));
        if (!roleOk || !from.equals(deal.get("status").getAsString())) throw new BackendError(403, 143, "Not allowed");
        if ("ACCEPTED".equals(to)) useCard(call, deal);
        return setStatus(call, deal, to);
    }

    private static MockResponse cancelDeal(Call call) {
        JsonObject deal = myDeal(call);
        String status = deal.get("status").getAsString();
        if (!"CREATED".equals(status) && !"ACCEPTED".equals(status)) throw new BackendError(403, 143, "Not allowed");
        return setStatus(call, deal, "CANCELLED");
    }

    /** The seller confirms the money came: the coins go to the buyer (the respondent's fee aside). */
    private static MockResponse fundDeal(Call call) {
        JsonObject deal = myDeal(call);
        String status = deal.get("status").getAsString();
        if (!call.user().login.equals(seller(deal)) || !("CONFIRMED_TRANSFER".equals(status) || "DISPUTE".equals(status))) {
            throw new BackendError(403, 143, "Not allowed");
        }
        String crypto = deal.get("cryptocurrency").getAsString();
        BigDecimal coins = deal.get("coins").getAsBigDecimal();
        BigDecimal fee = deal.get("feeRespondent").getAsBigDecimal();
        boolean respondentSells = seller(deal).equals(deal.get("respondent").getAsString());
        call.state.credit(seller(deal), crypto, coins.add(respondentSells ? fee : BigDecimal.ZERO).negate());
        call.state.credit(buyer(deal), crypto, coins.subtract(respondentSells ? BigDecimal.ZERO : fee));
        return setStatus(call, deal, "COMPLETED");
    }

    private static MockResponse setStatus(Call call, JsonObject deal, String status) {
        deal.addProperty("status", status);
        deal.addProperty("updateDate", System.currentTimeMillis());
        return ok(deal(call.state, deal, call.user()));
    }

    /** A SELL ad's owner (the respondent) sells; on a BUY ad the initiator sells. */
    private static String seller(JsonObject deal) {
        return deal.get("SELL".equals(deal.get("type").getAsString()) ? "respondent" : "initiator").getAsString();
    }

    private static String buyer(JsonObject deal) {
        return deal.get("SELL".equals(deal.get("type").getAsString()) ? "initiator" : "respondent").getAsString();
    }

    static JsonObject deal(BackendState state, JsonObject deal, User viewer) {
        JsonObject json = deal.deepCopy();
        json.remove("adId");
        json.remove("paymentMethodId");
        json.remove("createdAt");
        json.add("initiator", otcUser(state, state.user(deal.get("initiator").getAsString()), viewer));
        json.add("respondent", otcUser(state, state.user(deal.get("respondent").getAsString()), viewer));
        json.add("paymentMethod", paymentMethod(state, deal.get("paymentMethodId").getAsInt()));
        OtcReviewRoutes.addOwnReview(state, json, deal, viewer);
        String status = deal.get("status").getAsString();
        if ("CREATED".equals(status)) {
            json.add("cancelTimeout", timeout(deal, state.otcLimits.get("dealAcceptMax").getAsLong()));
        } else if ("CONFIRMED_TRANSFER".equals(status)) {
            json.add("openDisputeTimeout", timeout(deal, state.otcLimits.get("dealOpenDisputeMin").getAsLong()));
        }
        return json;
    }

    /** {total, remaining} in seconds since the deal's last change. */
    private static JsonObject timeout(JsonObject deal, long minutes) {
        long total = minutes * 60;
        long passed = (System.currentTimeMillis() - deal.get("updateDate").getAsLong()) / 1000;
        JsonObject timeout = new JsonObject();
        timeout.addProperty("total", total);
        timeout.addProperty("remaining", Math.max(0, total - passed));
        return timeout;
    }

    // ---- helpers

    static JsonObject currency(BackendState state, String id) {
        for (JsonElement currency : state.otcCurrencies) {
            if (currency.getAsJsonObject().get("id").getAsString().equals(id)) return currency.getAsJsonObject();
        }
        return null;
    }

    static boolean isOwner(JsonObject item, User user) {
        return item.get("owner").getAsString().equals(user.login);
    }

    private static boolean isParty(JsonObject deal, User user) {
        return deal.get("initiator").getAsString().equals(user.login) || deal.get("respondent").getAsString().equals(user.login);
    }
}
