/*
 * Builds the JSON request bodies for sign-in, sign-up, password reset and profile updates. Each
 * static factory starts from an empty instance and fills only the fields that one request needs,
 * leaving the rest null. Gson writes each field under the key in its @SerializedName. With Gson's
 * default settings null fields are left out, so the fields a factory sets decide which JSON keys
 * are sent. Only getLogin reads a value back.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.StringUtils;

public class AuthRequest {

    @SerializedName("appUuid")
    private String appUuid;

    @SerializedName("login")
    private String login;

    @SerializedName("authType")
    private String authType;

    @SerializedName("password1")
    private String password1;

    @SerializedName("password2")
    private String password2;

    @SerializedName("code")
    private String code;

    @SerializedName("resetToken")
    private String resetToken;

    /**
     * Boxed so it can stay null and be left out of requests whose factory does not set it; the
     * four factories that do set it always use 1.
     */
    @SerializedName("deviceType")
    private Integer deviceType;

    @SerializedName("locale")
    private String locale;

    @SerializedName("authToken")
    private String authToken;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("pushToken")
    private String pushToken;

    @SerializedName("referralCode")
    private String referralCode;
    
    /**
     * Private so instances come only from the static factories below, each of which starts from
     * this all-null state.
     */
    private AuthRequest() {
    }

    /**
     * With auth token
     * @param login    user login
     * @param authToken auth token
     */
    public static AuthRequest createWithAuthToken(final String login, final String authToken) {
        // Only login and authToken are set; every other key stays null.
        final AuthRequest request = new AuthRequest();
        request.login = login;
        request.authToken = authToken;
        return request;
    }

    /**
     * With verification code
     * @param login user login
     * @param code  verification code
     */
    public static AuthRequest createWithCode(final String login, final String code) {
        final AuthRequest request = new AuthRequest();
        request.login = login;
        request.code = code;
        return request;
    }

    /**
     * The two passwords come in as separate arguments, unlike createSignupRequest and
     * createPasswordResetRequest, which copy one password into both fields.
     */
    public static AuthRequest createWithResetToken(final String resetToken, final String password1, final String password2) {
        final AuthRequest request = new AuthRequest();
        request.resetToken = resetToken;
        request.password1 = password1;
        request.password2 = password2;
        return request;
    }

    /**
     * Login request
     * @param login    user login
     * @param password user password
     * @param uuid     application uuid
     * @param token    push token
     *
     */
    public static AuthRequest createLoginRequest(final String login, final String password,
                                                 final String uuid, final String token) {
        final AuthRequest request = new AuthRequest();
        request.login = login;
        // Only password1 is filled here, so password2 stays null for a login.
        request.password1 = password;
        // This is the only factory that sets authType; its value is a fixed literal.
        request.authType = "lp";
        request.appUuid = uuid;
        // Login also sends appUuid and the push token, so a login carries the device and app
        // identity along with the credentials.
        request.deviceType = 1;
        request.pushToken = token;
        return request;
    }

    public static AuthRequest createSignupRequest(final String pushToken, final String referralCode,
                                                  final String login, final String password,
                                                  final String locale) {
        // Sign-up sends no appUuid or authType, but it does send locale and the referral code.
        final AuthRequest request = new AuthRequest();
        request.pushToken = pushToken;
        request.referralCode = referralCode;
        request.login = login;
        // The same password goes into both fields, so the two always match for sign-up.
        request.password1 = password;
        request.password2 = password;
        request.locale = locale;
        request.deviceType = 1;
        return request;
    }



    /**
     * Password reset request
     * @param login     user login
     * @param code      password reset code
     * @param password  user password
     * @param appUuid   application uuid
     * @return request
     */
    public static AuthRequest createPasswordResetRequest(final String login, final String code,
                                                         final String password, final String appUuid) {
        // Unlike createWithResetToken, this reset flow identifies the user by login plus code
        // rather than by a reset token.
        final AuthRequest request = new AuthRequest();
        request.login = login;
        request.code = code;
        request.password1 = password;
        request.password2 = password;
        request.appUuid = appUuid;
        request.deviceType = 1;
        return request;
    }

    /**
     * Both names pass through StringUtils.nullToEmpty before being stored; no login or deviceType
     * is sent with them.
     */
    public static AuthRequest createNameRequest(final String firstName, final String lastName) {
        final AuthRequest request = new AuthRequest();
        request.firstname = StringUtils.nullToEmpty(firstName);
        request.lastname = StringUtils.nullToEmpty(lastName);
        return request;
    }

    /**
     * Sends only locale and deviceType.
     */
    public static AuthRequest createLocaleRequest(final String locale) {
        final AuthRequest request = new AuthRequest();
        request.locale = locale;
        request.deviceType = 1;
        return request;
    }

    /**
     * Pairs the push token with the login and leaves deviceType null.
     */
    public static AuthRequest createPushTokenRequest(final String login, final String pushToken) {
        final AuthRequest request = new AuthRequest();
        request.login = login;
        request.pushToken = pushToken;
        return request;
    }


    /**
     * This is the only accessor; callers can read login back, but no other field.
     */
    public String getLogin() {
        return login;
    }
}
