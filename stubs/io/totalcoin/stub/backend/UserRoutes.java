package io.totalcoin.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import io.totalcoin.stub.backend.BackendState.Session;
import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the backend's user service at https://cb.host/api/v1/auth/user/: the endpoints of
 * UserRemoteApi and UserSettingsRemoteApi (settings/android/), plus sign-up ("new"), which stores
 * the user that login then checks.
 */
public final class UserRoutes {

    private static final String USER = "api/v1/auth/user/";

    private UserRoutes() {
    }

    public static void register(Router router) {
        router.get(USER + "countries", UserRoutes::countries)
                .post(USER + "new", UserRoutes::signUp)
                .post(USER + "login", UserRoutes::login)
                .post(USER + "refresh-session-token-ex", UserRoutes::refresh)
                .post(USER + "reset-activate-code", UserRoutes::newCode)
                .post(USER + "logout", call -> {
                    call.state.close(call.state.session(call.header("Authorization")));
                    return ok("OK");
                })
                .get(USER + "get-profile", call -> ok(profile(call.user())))
                .post(USER + "update-profile", UserRoutes::updateProfile)
                .post(USER + "update-push-token", UserRoutes::updatePushToken)
                .get(USER + "get-settings", call -> ok(twoFa(call.user())))
                .post(USER + "update-settings", UserRoutes::updateTwoFa)
                .get(USER + "ga/keys", UserRoutes::googleKeys)
                .post(USER + "ga/reset", UserRoutes::resetGoogleKeys)
                .get(USER + "settings/android/get", call -> ok(settings(call.user())))
                .post(USER + "settings/android/update", call -> {
                    User user = call.user();
                    for (Map.Entry<String, JsonElement> e : call.body().entrySet()) {
                        user.settings.put(e.getKey(), e.getValue().getAsString());
                    }
                    return ok(settings(user));
                });
    }

    /** ?active=true keeps the countries marked active. */
    private static okhttp3.mockwebserver.MockResponse countries(Call call) {
        JsonArray countries = new JsonArray();
        for (JsonElement country : call.state.countries) {
            JsonElement active = country.getAsJsonObject().get("active");
            if (!"true".equals(call.query("active")) || active == null || active.getAsBoolean()) countries.add(country);
        }
        return ok(countries);
    }

    /** Sign-up: login (phone), password1 = password2, e-mail (sent in "locale" by the app). */
    private static okhttp3.mockwebserver.MockResponse signUp(Call call) {
        String password = call.bodyString("password1");
        if (password != null && !password.equals(call.bodyString("password2"))) {
            throw new BackendError(400, 113, "Passwords are not equal");
        }
        String locale = call.bodyString("locale");
        String email = call.bodyString("email");
        if (email == null && locale != null && locale.contains("@")) {
            email = locale;
            locale = null;
        }
        User user = call.state.register(call.bodyString("login"), email, password, locale,
                call.bodyString("referralCode"), call.bodyString("pushToken"));
        JsonObject data = new JsonObject();
        data.addProperty("login", user.login);
        return ok(data);
    }

    /** Login by phone or e-mail and password1; the 2FA code comes in the acode header. */
    private static okhttp3.mockwebserver.MockResponse login(Call call) {
        Session session = call.state.login(call.bodyString("login"), call.bodyString("password1"), call.header("acode"));
        User user = call.state.user(session.login);
        String pushToken = call.bodyString("pushToken");
        if (pushToken != null) user.pushToken = pushToken;
        JsonObject data = profile(user);
        data.addProperty("authToken", session.authToken);
        data.addProperty("sessionToken", session.sessionToken);
        data.addProperty("appUuid", call.bodyString("appUuid"));
        return ok(data);
    }

    /** {login, authToken} for a new token pair; the Authorization header is not looked at. */
    private static okhttp3.mockwebserver.MockResponse refresh(Call call) {
        Session session = call.state.refresh(call.bodyString("login"), call.bodyString("authToken"));
        return ok(tokens(session, call.state.user(session.login)));
    }

    private static okhttp3.mockwebserver.MockResponse updatePushToken(Call call) {
        Session session = call.state.session(call.header("Authorization"));
        User user = call.state.user(session.login);
        String pushToken = call.bodyString("pushToken");
        if (pushToken != null) user.pushToken = pushToken;
        return ok(tokens(session, user));
    }

    /** Sends a new confirmation code (kept in the state: {@code user(login).code}). */
    private static okhttp3.mockwebserver.MockResponse newCode(Call call) {
        User user = call.state.user(call.bodyString("login", "phone", "email"));
        if (user == null) throw new BackendError(400, 100, "User doesn't exist");
        user.code = BackendState.newCode();
        return ok("Code sent");
    }

    private static okhttp3.mockwebserver.MockResponse updateProfile(Call call) {
        User user = call.user();
        String firstname = call.bodyString("firstname");
        String lastname = call.bodyString("lastname");
        String locale = call.bodyString("locale");
        if (call.body().has("firstname")) user.firstname = firstname == null ? "" : firstname;
        if (call.body().has("lastname")) user.lastname = lastname == null ? "" : lastname;
        if (locale != null) user.locale = locale;
        return ok(profile(user));
    }

    /**
     * Changing the 2FA settings needs the code in the acode header: without it a code is sent
     * and the answer is 160 with the asked type; a wrong one gives 121.
     */
    private static okhttp3.mockwebserver.MockResponse updateTwoFa(Call call) {
        User user = call.user();
        JsonObject body = call.body();
        int type = body.has("tfaType") ? body.get("tfaType").getAsInt() : user.tfaType;
        String code = call.header("acode");
        if (code == null || code.isEmpty()) {
            user.code = BackendState.newCode(type);
            JsonObject data = new JsonObject();
            data.addProperty("tfaType", type);
            throw new BackendError(400, 160, "Confirmation code required", data);
        }
        if (!code.equals(user.code)) throw new BackendError(400, 121, "Wrong confirmation code");
        user.code = null;
        user.tfaEnable = body.has("tfaEnable") && body.get("tfaEnable").getAsBoolean();
        user.tfaType = type;
        if (call.bodyString("tfaEmail") != null) user.tfaEmail = call.bodyString("tfaEmail");
        if (call.bodyString("tfaPhone") != null) user.tfaPhone = call.bodyString("tfaPhone");
        return ok(twoFa(user));
    }

    private static okhttp3.mockwebserver.MockResponse googleKeys(Call call) {
        User user = call.user();
        if (user.secretKey == null) {
            user.secretKey = randomBase32(16);
            user.restoreKey = randomBase32(16);
        }
        JsonObject data = new JsonObject();
        data.addProperty("login", user.login);
        data.addProperty("secretKey", user.secretKey);
        data.addProperty("restoreKey", user.restoreKey);
        return ok(data);
    }

    /** ?key= must be the restore key (170 otherwise); the keys are dropped and 2FA turned off. */
    private static okhttp3.mockwebserver.MockResponse resetGoogleKeys(Call call) {
        User user = call.user();
        if (user.restoreKey == null || !user.restoreKey.equals(call.query("key"))) {
            throw new BackendError(400, 170, "Restore key is not valid");
        }
        user.secretKey = null;
        user.restoreKey = null;
        user.tfaEnable = false;
        return ok("OK");
    }

    static JsonObject profile(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("login", user.login);
        data.addProperty("email", user.email);
        data.addProperty("firstname", user.firstname);
        data.addProperty("lastname", user.lastname);
        data.addProperty("locale", user.locale);
        data.addProperty("referralCode", user.referralCode);
        return data;
    }

    private static JsonObject tokens(Session session, User user) {
        JsonObject data = new JsonObject();
        data.addProperty("login", session.login);
        data.addProperty("authToken", session.authToken);
        data.addProperty("sessionToken", session.sessionToken);
        data.addProperty("pushToken", user.pushToken);
        return data;
    }

    private static JsonObject twoFa(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("tfaEnable", user.tfaEnable);
        data.addProperty("tfaType", user.tfaType);
        data.addProperty("tfaEmail", user.tfaEmail);
        data.addProperty("tfaPhone", user.tfaPhone);
        return data;
    }

    /** Rating: {"data": {name: value}} (e.g. rating, lastRateTimestamp). */
    private static JsonObject settings(User user) {
        JsonObject data = new JsonObject();
        data.add("data", BackendState.GSON.toJsonTree(user.settings));
        return data;
    }

    private static String randomBase32(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder key = new StringBuilder();
        java.util.Random random = new java.security.SecureRandom();
        for (int i = 0; i < length; i++) key.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return key.toString();
    }
}
