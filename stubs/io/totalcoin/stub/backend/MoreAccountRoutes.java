package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * The More tab's account endpoints: affiliate stats (MoreUserApi.affiliateProgram, the rewards of the
 * users one invited, per currency), the notices list with unread first and marking one read
 * (MoreCoinNoticesApi, read per user), and the KYC status with photo and video upload (MoreKycApi:
 * NONE, UPLOADING after one file, PENDING after both). Seeded from the "more2" key of seed.json.
 * Profile (name) is UserRoutes' get-profile/update-profile; the donation alias is MoreRoutes'.
 */
public final class MoreAccountRoutes {

    private static final String USER = "api/v1/auth/user/";
    private static final String NOTICE = "api/v1/notice/";
    private static final String KYC = "api/v1/";

    private static final Map<BackendState, MoreAccountState> STATES = new WeakHashMap<>();

    private MoreAccountRoutes() {
    }

    public static void register(Router router) {
        router.get(USER + "referral/info/{currency}", MoreAccountRoutes::affiliate)
                .get(NOTICE + "get/unread-first", MoreAccountRoutes::notices)
                .post(NOTICE + "read", MoreAccountRoutes::read)
                .get(KYC + "status/", call -> ok(kycStatus(call.user(), state(call))))
                .post(KYC + "send/photo/", call -> upload(call, "photo"))
                .post(KYC + "send/video/", call -> upload(call, "video"));
    }

    private static final class MoreAccountState {
        final JsonObject rewards;
        final Map<String, String> kycStatus = new HashMap<>();
        /** login + "/" + file kind ("photo", "video") of each upload received. */
        final Set<String> uploads = new HashSet<>();
        /** login + "/" + guid of each notice the user read. */
        final Set<String> read = new HashSet<>();

        MoreAccountState(JsonObject seed) {
            rewards = seed.getAsJsonObject("referralRewards");
            for (Map.Entry<String, JsonElement> k : seed.getAsJsonObject("kyc").entrySet()) {
                kycStatus.put(k.getKey(), k.getValue().getAsString());
            }
        }
    }

    private static MoreAccountState state(Call call) {
        return STATES.computeIfAbsent(call.state, state -> {
            try (Reader reader = new InputStreamReader(
                    BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
                return new MoreAccountState(JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("more2"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The number of users the caller invited and the rewards earned in the currency. */
    private static MockResponse affiliate(Call call) {
        User user = call.user();
        String currency = call.param("currency");
        JsonObject mine = state(call).rewards.getAsJsonObject(user.login);
        JsonArray rewards = mine == null || !mine.has(currency) ? new JsonArray() : mine.getAsJsonArray(currency);
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement reward : rewards) amount = amount.add(reward.getAsBigDecimal());
        JsonObject data = new JsonObject();
        data.addProperty("referrals", rewards.size());
        data.addProperty("amount", amount);
        data.addProperty("currency", currency);
        return ok(data);
    }

    /** NEW in the seed and not read by the user on the read route (NoticeRoutes' get/new counts the same). */
    static boolean isUnread(Call call, String login, JsonObject notice) {
        return "NEW".equals(notice.get("status").getAsString())
                && !state(call).read.contains(login + "/" + notice.get("guid").getAsString());
    }

    /** The user's notices (own and for everyone): unread first, newest first within each group. */
    private static MockResponse notices(Call call) {
        User user = call.user();
        int page = call.query("page") == null ? 0 : Integer.parseInt(call.query("page"));
        int size = call.query("size") == null ? 20 : Integer.parseInt(call.query("size"));
        if (page < 0 || size < 1) throw new BackendError(400, 10, "Incorrect paging");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject notice : call.state.notices) {
            if (!notice.has("login") || notice.get("login").getAsString().equals(user.login)) mine.add(notice);
        }
        mine.sort((a, b) -> {
            boolean ua = isUnread(call, user.login, a), ub = isUnread(call, user.login, b);
            if (ua != ub) return ua ? -1 : 1;
            return b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString());
        });
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            JsonObject notice = mine.get(i).deepCopy();
            notice.remove("login");
            notice.addProperty("status", isUnread(call, user.login, mine.get(i)) ? "NEW" : "READ");
            data.add(notice);
        }
        JsonObject list = new JsonObject();
        list.addProperty("totalElements", mine.size());
        list.addProperty("totalPages", (mine.size() + size - 1) / size);
        list.add("data", data);
        return ok(list);
    }

    /** Marks the notice (body "guid") read for the caller; 404 for a notice the caller can't see. */
    private static MockResponse read(Call call) {
        User user = call.user();
        String guid = call.bodyString("guid");
        for (JsonObject notice : call.state.notices) {
            boolean visible = !notice.has("login") || notice.get("login").getAsString().equals(user.login);
            if (visible && notice.get("guid").getAsString().equals(guid)) {
                state(call).read.add(user.login + "/" + guid);
                return ok("OK");
            }
        }
        throw new BackendError(404, 404, "No such notice");
    }

    private static JsonObject kycStatus(User user, MoreAccountState state) {
        JsonObject data = new JsonObject();
        data.addProperty("status", state.kycStatus.getOrDefault(user.login, "NONE"));
        JsonObject uploadStatus = new JsonObject();
        for (String kind : new String[]{"photo", "video"}) {
            JsonObject file = new JsonObject();
            file.addProperty("uploaded", state.uploads.contains(user.login + "/" + kind));
            uploadStatus.add(kind, file);
        }
        data.add("uploadStatus", uploadStatus);
        return data;
    }

    /** Takes a non-empty file while the status allows uploading; the status follows the files. */
    private static MockResponse upload(Call call, String kind) {
        User user = call.user();
        MoreAccountState state = state(call);
        String status = state.kycStatus.getOrDefault(user.login, "NONE");
        if (!status.equals("NONE") && !status.equals("UPLOADING") && !status.equals("DECLINED_WITH_NONE")) {
            throw new BackendError(400, 400, "Verification is " + status);
        }
        if (call.request.getBodySize() <= 0) throw new BackendError(400, 400, "Empty file");
        state.uploads.add(user.login + "/" + kind);
        boolean both = state.uploads.contains(user.login + "/photo") && state.uploads.contains(user.login + "/video");
        state.kycStatus.put(user.login, both ? "PENDING" : "UPLOADING");
        return ok("OK");
    }
}
