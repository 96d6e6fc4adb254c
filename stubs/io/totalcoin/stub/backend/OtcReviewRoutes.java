package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the review calls of OtcApi (https://otc.host/api/v1/): a user's reviews page by
 * page (user/feedback/list/{user}/{page}/{size}, newest first, pages from 0) and the rating with
 * an optional text that a party leaves on a finished deal about the other party
 * (contact_rate/{id}; a second one on the same deal replaces the first). Reviews are kept in
 * seed.json's "otcReview" area as {dealId, author, about (logins), rate, text, date (epoch ms)};
 * rate is 1 positive, 0 negative, -1 neutral. Blocking is served by OtcRoutes; the OTC user's
 * review counts and a deal's "rated"/"previousReview" (the viewer's own review) come from here.
 */
public final class OtcReviewRoutes {

    private static final String OTC = "api/v1/";

    private OtcReviewRoutes() {
    }

    public static void register(Router router) {
        router.get(OTC + "user/feedback/list/{user}/{page}/{size}", OtcReviewRoutes::reviews)
                .post(OTC + "contact_rate/{id}", OtcReviewRoutes::rate);
    }

    private static MockResponse reviews(Call call) {
        call.user();
        User about = call.state.otcUser(call.param("user"));
        if (about == null) throw new BackendError(404, 160, "User not found");
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("size"));
        if (page < 0 || size < 1) throw new BackendError(400, 10, "Incorrect paging");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement review : all(call.state)) {
            if (review.getAsJsonObject().get("about").getAsString().equals(about.login)) found.add(review.getAsJsonObject());
        }
        found.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            JsonObject review = new JsonObject();
            review.add("date", found.get(i).get("date"));
            review.add("rate", found.get(i).get("rate"));
            review.add("text", found.get(i).get("text"));
            data.add(review);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalElements", found.size());
        list.addProperty("totalPages", (found.size() + size - 1) / size);
        list.add("data", data);
        return ok(list);
    }

    /** {rate, text}: only on a finished deal of the caller, about the other party. */
    private static MockResponse rate(Call call) {
        JsonObject deal = OtcRoutes.myDeal(call);
        if (!OtcRoutes.FINAL.contains(deal.get("status").getAsString())) throw new BackendError(403, 143, "Not allowed");
        JsonElement given = call.body().get("rate");
        int rate = given == null ? Integer.MIN_VALUE : given.getAsInt();
        if (rate < -1 || rate > 1) throw new BackendError(400, 10, "Incorrect rate");
        String author = call.user().login;
        JsonObject review = own(call.state, deal, author);
        if (review == null) {
            review = new JsonObject();
            review.addProperty("dealId", deal.get("id").getAsString());
            review.addProperty("author", author);
            String initiator = deal.get("initiator").getAsString();
            review.addProperty("about", author.equals(initiator) ? deal.get("respondent").getAsString() : initiator);
            all(call.state).add(review);
        }
        review.addProperty("rate", rate);
        String text = call.bodyString("text");
        review.addProperty("text", text == null ? "" : text);
        review.addProperty("date", System.currentTimeMillis());
        return ok(null);
    }

    private static JsonArray all(BackendState state) {
        return state.area("otcReview").getAsJsonArray("reviews");
    }

    private static JsonObject own(BackendState state, JsonObject deal, String author) {
        for (JsonElement review : all(state)) {
            JsonObject json = review.getAsJsonObject();
            if (json.get("dealId").getAsString().equals(deal.get("id").getAsString())
                    && json.get("author").getAsString().equals(author)) {
                return json;
            }
        }
        return null;
    }

    /** The reviews about the user with this rate; textOnly counts those with a text whatever the rate. */
    static int count(BackendState state, User user, int rate, boolean textOnly) {
        int count = 0;
        for (JsonElement review : all(state)) {
            JsonObject json = review.getAsJsonObject();
            if (!json.get("about").getAsString().equals(user.login)) continue;
            if (textOnly ? !json.get("text").getAsString().isEmpty() : json.get("rate").getAsInt() == rate) count++;
        }
        return count;
    }

    /** The viewer's side of a deal as written out: rated, and the viewer's own review text. */
    static void addOwnReview(BackendState state, JsonObject json, JsonObject deal, User viewer) {
        JsonObject review = own(state, deal, viewer.login);
        json.addProperty("rated", review != null);
        if (review != null) {
            JsonObject previous = new JsonObject();
            previous.add("text", review.get("text"));
            json.add("previousReview", previous);
        }
    }
}
