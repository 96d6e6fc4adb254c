package io.totalcoin.stub.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import io.totalcoin.stub.backend.BackendState.User;
import io.totalcoin.stub.backend.Router.BackendError;
import io.totalcoin.stub.backend.Router.Call;
import okhttp3.mockwebserver.MockResponse;

import static io.totalcoin.stub.backend.Router.ok;

/**
 * Stands in for the user screens' endpoints (user.impl.data.UserApi and CaptchaApi) beside
 * UserRoutes, which already answers sign-up ("new", which keeps an activation code in the user's
 * {@code code}), login, refresh and reset-activate-code:
 * <ul>
 * <li>auth/user/activate checks the activation code and the password;</li>
 * <li>auth/user/reset-password-request needs a captcha passed for that login (170 otherwise) and
 * sends a reset code; reset-password-confirm checks it and hands out a reset token;
 * reset-password-new sets the password for that token;</li>
 * <li>captcha/new hands out a Geetest-style challenge; captcha/validate checks the answer, which
 * is SHA-256 (hex) of gt + challenge, as the Geetest stand-in in stubs/com/geetest computes.</li>
 * </ul>
 */
public final class CoinUserRoutes {

    private static final String USER = "api/v1/auth/user/";
    private static final String CAPTCHA = "api/v1/captcha/";
    private static final String GT = "stand-in-gt";

    /** Captcha and reset state of each seeded state (dropped with it when BackendStub re-seeds). */
    private static final Map<BackendState, Flows> FLOWS = new WeakHashMap<>();

    private static final class Flows {
        /** challenge -> user_id it was asked for */
        final Map<String, String> challenges = new HashMap<>();
        /** logins whose captcha passed and is not used yet */
        final Set<String> passed = new HashSet<>();
        /** reset token -> login */
        final Map<String, String> resetTokens = new HashMap<>();
    }

    private CoinUserRoutes() {
    }

    public static void register(Router router) {
        router.post(USER + "activate", CoinUserRoutes::activate)
                .post(USER + "reset-password-request", CoinUserRoutes::resetRequest)
                .post(USER + "reset-password-confirm", CoinUserRoutes::resetConfirm)
                .post(USER + "reset-password-new", CoinUserRoutes::resetNew)
                .post(CAPTCHA + "new", CoinUserRoutes::newCaptcha)
                .post(CAPTCHA + "validate", CoinUserRoutes::validateCaptcha);
    }

    private static Flows flows(Call call) {
        synchronized (FLOWS) {
            return FLOWS.computeIfAbsent(call.state, s -> new Flows());
        }
    }

    private static User knownUser(Call call) {
        User user = call.state.user(call.bodyString("login"));
        if (user == null) throw new BackendError(400, 100, "User doesn't exist");
        return user;
    }

    private static void checkCode(User user, String code) {
        if (code == null || !code.equals(user.code)) throw new BackendError(400, 121, "Wrong confirmation code");
        user.code = null;
    }

    /** {login, code, password1}: the code sent at sign-up and the password given there. */
    private static MockResponse activate(Call call) {
        synchronized (call.state) {
            User user = knownUser(call);
            if (!user.password.equals(call.bodyString("password1"))) throw new BackendError(400, 106, "Wrong password");
            checkCode(user, call.bodyString("code"));
            user.inactive = false;
            return ok(UserRoutes.profile(user));
        }
    }

    /** {login}: sends a reset code once a captcha passed for this login. */
    private static MockResponse resetRequest(Call call) {
        synchronized (call.state) {
            User user = knownUser(call);
            if (!flows(call).passed.remove(call.bodyString("login"))) throw new BackendError(400, 170, "Verification required");
            user.code = BackendState.newCode();
            return ok("Code sent");
        }
    }

    /** {login, code}: the reset code gives a reset token. */
    private static MockResponse resetConfirm(Call call) {
        synchronized (call.state) {
            User user = knownUser(call);
            checkCode(user, call.bodyString("code"));
            String token = UUID.randomUUID().toString();
            flows(call).resetTokens.put(token, user.login);
            JsonObject data = new JsonObject();
            data.addProperty("login", user.login);
            data.addProperty("resetToken", token);
            return ok(data);
        }
    }

    /** {resetToken, password1, password2}: sets the password; the token is used up. */
    private static MockResponse resetNew(Call call) {
        synchronized (call.state) {
            String password = call.bodyString("password1");
            if (password == null || !password.equals(call.bodyString("password2"))) {
                throw new BackendError(400, 113, "Passwords are not equal");
            }
            String login = flows(call).resetTokens.remove(String.valueOf(call.bodyString("resetToken")));
            if (login == null) throw new BackendError(400, 121, "Reset token is not valid");
            call.state.user(login).password = password;
            return ok("Password changed");
        }
    }

    /** {user_id, client_type}: a new challenge for that user. */
    private static MockResponse newCaptcha(Call call) {
        String userId = call.bodyString("user_id");
        if (userId == null) throw new BackendError(400, 108, "user_id is required");
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        String challenge = hex(random);
        synchronized (call.state) {
            flows(call).challenges.put(challenge, userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", 1);
        data.addProperty("challenge", challenge);
        data.addProperty("gt", GT);
        data.addProperty("new_captcha", true);
        return ok(data);
    }

    /** {challenge, validate, seccode}: status "success" when the answer fits, "fail" otherwise. */
    private static MockResponse validateCaptcha(Call call) {
        String challenge = String.valueOf(call.bodyString("challenge"));
        String validate = call.bodyString("validate");
        boolean passed;
        synchronized (call.state) {
            Flows flows = flows(call);
            String userId = flows.challenges.remove(challenge);
            passed = userId != null && answer(challenge).equals(validate)
                    && (validate + "|jordan").equals(call.bodyString("seccode"));
            if (passed) flows.passed.add(userId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", passed ? "success" : "fail");
        data.addProperty("version", "3");
        return ok(data);
    }

    private static String answer(String challenge) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((GT + challenge).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
