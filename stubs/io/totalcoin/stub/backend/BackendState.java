package io.totalcoin.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.totalcoin.stub.backend.Router.BackendError;

/**
 * Stands in for the backend's data: users (login = phone, email, password, names, 2FA settings,
 * OTC profile), sessions and tokens, wallets and balances, rates, notices and OTC data, kept in
 * memory and seeded from seed.json beside this class on the class path. Tokens: "sessionToken" is
 * sent as the Authorization header; "authToken" is the refresh token that
 * refresh-session-token-ex trades for a new pair. Routes lock this object while they run.
 */
public final class BackendState {

    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A backend user account with its OTC profile. */
    public static final class User {
        public String login;
        public String email;
        public String password;
        public String firstname = "";
        public String lastname = "";
        public String locale = "en";
        public String referralCode = "";
        public String pushToken = "";
        public boolean tfaEnable;
        public int tfaType;
        public String tfaEmail = "";
        public String tfaPhone = "";
        /** The last code sent by SMS/e-mail (activation, 2FA); null until one is asked for. */
        public String code;
        /** Registered and not activated yet (103 at login); seeded users are active. */
        public boolean inactive;
        public String secretKey;
        public String restoreKey;
        public String otcId;
        public String nickname;
        public boolean nickChanged;
        public String currency = "USD";
        public Map<String, String> settings = new LinkedHashMap<>();
        public Set<String> blocked = new HashSet<>();
        /** OTC deal timeouts in minutes by OtcUser key (timeoutAccept...); unset ones read the limits' minimum. */
        public Map<String, Integer> timeouts = new HashMap<>();
        public String cryptocurrency = "BTC";
    }

    /** A session token and the refresh ("auth") token issued with it. */
    public static final class Session {
        public final String login;
        public final String sessionToken = UUID.randomUUID().toString();
        public final String authToken = UUID.randomUUID().toString();
        long expiresAt;
        long refreshExpiresAt;

        Session(String login) {
            this.login = login;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Map<String, BigDecimal>> wallets = new HashMap<>();
    private final Map<String, BigDecimal> rates = new LinkedHashMap<>();
    long sessionTtlMillis;
    long refreshTtlMillis;
    JsonArray countries;
    final List<JsonObject> notices = new ArrayList<>();
    JsonArray otcCurrencies;
    JsonArray paymentMethods;
    JsonObject otcLimits;
    JsonArray otcCryptocurrencies;
    final List<JsonObject> ads = new ArrayList<>();
    final List<JsonObject> deals = new ArrayList<>();
    final List<JsonObject> cards = new ArrayList<>();
    // wallet area (WalletRoutes): coins a wallet can be created for, transfer history, each
    // wallet's creation time and locked amount ("login/CODE"), stored wallet orders by login
    JsonArray walletCurrencies;
    public final List<JsonObject> walletHistory = new ArrayList<>();
    final Map<String, Long> walletCreatedAt = new HashMap<>();
    final Map<String, BigDecimal> walletLocked = new HashMap<>();
    public final Map<String, JsonObject> walletOrders = new HashMap<>();

    /** Loads the seed file; every call gives a fresh state. */
    public static BackendState fromSeed() {
        try (Reader reader = new InputStreamReader(
                BackendState.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new BackendState(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendState(JsonObject seed) {
        sessionTtlMillis = seed.get("sessionTtlSeconds").getAsLong() * 1000L;
        refreshTtlMillis = seed.get("refreshTtlSeconds").getAsLong() * 1000L;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = GSON.fromJson(u, User.class);
            users.put(user.login, user);
        }
        for (Map.Entry<String, JsonElement> w : seed.getAsJsonObject("wallets").entrySet()) {
            for (Map.Entry<String, JsonElement> b : w.getValue().getAsJsonObject().entrySet()) {
                credit(w.getKey(), b.getKey(), b.getValue().getAsBigDecimal());
            }
        }
        for (Map.Entry<String, JsonElement> r : seed.getAsJsonObject("rates").entrySet()) {
            rates.put(r.getKey(), r.getValue().getAsBigDecimal());
        }
        countries = seed.getAsJsonArray("countries");
        for (JsonElement n : seed.getAsJsonArray("notices")) notices.add(n.getAsJsonObject());
        JsonObject otc = seed.getAsJsonObject("otc");
        otcCurrencies = otc.getAsJsonArray("currencies");
        paymentMethods = otc.getAsJsonArray("paymentMethods");
        otcLimits = otc.getAsJsonObject("limits");
        for (JsonElement a : otc.getAsJsonArray("ads")) ads.add(a.getAsJsonObject());
        for (JsonElement c : otc.getAsJsonArray("cards")) cards.add(c.getAsJsonObject());
        JsonObject wallet = seed.getAsJsonObject("wallet");
        walletCurrencies = wallet.getAsJsonArray("currencies");
        for (JsonElement h : wallet.getAsJsonArray("history")) walletHistory.add(h.getAsJsonObject());
        for (Map.Entry<String, JsonElement> l : wallet.getAsJsonObject("locked").entrySet()) {
            walletLocked.put(l.getKey(), l.getValue().getAsBigDecimal());
        }
        otcCryptocurrencies = seed.getAsJsonObject("otcRest").getAsJsonArray("cryptocurrencies");
        this.seed = seed;
    }

    /** The seed's own copy for this state: an area's routes keep their data in its top-level key. */
    private final JsonObject seed;

    /** An area's data (its top-level key in seed.json), changed in place by its routes. */
    public synchronized JsonObject area(String key) {
        return seed.getAsJsonObject(key);
    }

    /** The OTC cards (requisites): {id, owner, paymentMethodId, cardholder, requisites}. */
    public synchronized List<JsonObject> cards() {
        return cards;
    }

    /** The OTC deals: {id, initiator, respondent, type, status, updateDate, ...} (see OtcRoutes). */
    public synchronized List<JsonObject> deals() {
        return deals;
    }

    // ---- users

    /** The user with this login (phone, with or without its '+') or e-mail, or null. */
    public synchronized User user(String loginOrEmail) {
        if (loginOrEmail == null) return null;
        User user = users.get(loginOrEmail);
        if (user != null) return user;
        // The app sends phone logins without the '+' (country code and number, digits only).
        if (!loginOrEmail.startsWith("+") && users.containsKey("+" + loginOrEmail)) return users.get("+" + loginOrEmail);
        for (User u : users.values()) {
            if (loginOrEmail.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    /** The user with this OTC id, or null. */
    public synchronized User otcUser(String otcId) {
        for (User u : users.values()) {
            if (u.otcId.equals(otcId)) return u;
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Stores a new user (101 when the login or e-mail is taken); it gets an activation code. */
    public synchronized User register(String login, String email, String password, String locale,
                                      String referralCode, String pushToken) {
        if (login == null || password == null) throw new BackendError(400, 108, "Login and password are required");
        if (user(login) != null || user(email) != null) throw new BackendError(400, 101, "Login already exists");
        User user = new User();
        user.login = login;
        user.email = email;
        user.password = password;
        if (locale != null) user.locale = locale;
        if (referralCode != null) user.referralCode = referralCode;
        if (pushToken != null) user.pushToken = pushToken;
        user.otcId = UUID.randomUUID().toString();
        user.nickname = "user" + (users.size() + 1);
        user.code = newCode();
        user.inactive = true;
        users.put(login, user);
        return user;
    }

    /** A fresh 6-digit code (activation, password reset). */
    static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    /** A fresh 2FA code of the length the app takes for the type: 6 for Google (3), else 5 (SMS 1, e-mail 2). */
    static String newCode(int tfaType) {
        return tfaType == 3 ? newCode() : String.format("%05d", RANDOM.nextInt(100_000));
    }

    // ---- sessions

    /**
     * Checks the password (100 unknown user, 106 wrong password, 103 not activated) and, with 2FA on, the code
     * (160 with data.tfaType when none is sent, 121 when it is wrong), then opens a session.
     */
    public synchronized Session login(String loginOrEmail, String password, String code) {
        User user = user(loginOrEmail);
        if (user == null) throw new BackendError(400, 100, "User doesn't exist");
        if (!user.password.equals(password)) throw new BackendError(400, 106, "Wrong password");
        if (user.inactive) throw new BackendError(400, 103, "User is not activated");
        if (user.tfaEnable) {
            if (code == null || code.isEmpty()) {
                user.code = newCode(user.tfaType);
                JsonObject data = new JsonObject();
                data.addProperty("tfaType", user.tfaType);
                throw new BackendError(400, 160, "Two-factor code required", data);
            }
            if (!code.equals(user.code)) throw new BackendError(400, 121, "Wrong confirmation code");
            user.code = null;
        }
        return openSession(user.login);
    }

    private Session openSession(String login) {
        Session session = new Session(login);
        long now = System.currentTimeMillis();
        session.expiresAt = now + sessionTtlMillis;
        session.refreshExpiresAt = now + refreshTtlMillis;
        sessions.put(session.sessionToken, session);
        refreshTokens.put(session.authToken, session);
        return session;
    }

    /**
     * Trades a live refresh token of this login for a new session; the old pair stops working.
     * An unknown, used or expired refresh token gives 117, which ends the app's session.
     */
    public synchronized Session refresh(String login, String authToken) {
        Session old = authToken == null ? null : refreshTokens.get(authToken);
        if (old == null || !old.login.equals(login) || old.refreshExpiresAt < System.currentTimeMillis()) {
            throw new BackendError(401, 117, "Refresh token is not valid");
        }
        close(old);
        return openSession(login);
    }

    /** The session of this token; 115 without a token, 116 for an unknown or expired one. */
    public synchronized Session session(String sessionToken) {
        if (sessionToken == null || sessionToken.isEmpty()) throw new BackendError(401, 115, "User not logged in");
        Session session = sessions.get(sessionToken.replaceFirst("^Bearer ", ""));
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            throw new BackendError(401, 116, "Invalid token");
        }
        return session;
    }

    public synchronized User userOfSession(String sessionToken) {
        return users.get(session(sessionToken).login);
    }

    public synchronized void close(Session session) {
        sessions.remove(session.sessionToken);
        refreshTokens.remove(session.authToken);
    }

    /** Makes every session token expired (their refresh tokens still work): for tests. */
    public synchronized void expireSessions() {
        for (Session session : sessions.values()) session.expiresAt = 0;
    }

    /** Makes every refresh token expired too: for tests. */
    public synchronized void expireRefreshTokens() {
        for (Session session : refreshTokens.values()) session.refreshExpiresAt = 0;
    }

    // ---- wallets and rates

    /** The balance of a currency in the user's wallet (zero when there is none). */
    public synchronized BigDecimal balance(String login, String currency) {
        return wallets.getOrDefault(login, new HashMap<>()).getOrDefault(currency, BigDecimal.ZERO);
    }

    public synchronized Map<String, BigDecimal> wallet(String login) {
        return new LinkedHashMap<>(wallets.getOrDefault(login, new LinkedHashMap<>()));
    }

    /** Adds (or with a negative amount takes) coins; 151 when the balance would go below zero. */
    public synchronized void credit(String login, String currency, BigDecimal amount) {
        Map<String, BigDecimal> wallet = wallets.computeIfAbsent(login, k -> new LinkedHashMap<>());
        BigDecimal balance = wallet.getOrDefault(currency, BigDecimal.ZERO).add(amount);
        if (balance.signum() < 0) throw new BackendError(400, 151, "Insufficient funds");
        wallet.put(currency, balance);
    }

    /** The rate of one unit of {@code from} in {@code to} ("BTC", "USD"), or null. */
    public synchronized BigDecimal rate(String from, String to) {
        return rates.get(from + "/" + to);
    }

    public synchronized Map<String, BigDecimal> rates() {
        return new LinkedHashMap<>(rates);
    }

    public synchronized void setRate(String from, String to, BigDecimal rate) {
        rates.put(from + "/" + to, rate);
    }

    // ---- notices

    /** Adds a notice for one user (login) or, with a null login, for everyone. */
    public synchronized JsonObject addNotice(String login, String subject, String message) {
        JsonObject notice = new JsonObject();
        notice.addProperty("guid", UUID.randomUUID().toString());
        if (login != null) notice.addProperty("login", login);
        notice.addProperty("subject", subject);
        notice.addProperty("message", message);
        notice.addProperty("createdAt", java.time.OffsetDateTime.now().withNano(0).toString());
        notice.addProperty("status", "NEW");
        notices.add(notice);
        return notice;
    }
}
