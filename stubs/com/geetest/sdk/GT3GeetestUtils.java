/*
 * Stand-in for the Geetest captcha SDK's driver (com.geetest.sdk.GT3GeetestUtils): the SDK is
 * served, but the vendor's captcha servers it talks to can't be reached. Only the members the app
 * calls. No dialog is shown: the challenge the app's own captcha endpoint returned is answered at
 * once, and the answer goes to the app's listener, which validates it on that endpoint.
 */
package com.geetest.sdk;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {

    private final Context context;
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    /**
     * Starts a run: the listener is asked for the challenge (onButtonClick).
     */
    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    /**
     * Answers the challenge set by setApi1Json and hands the result JSON to onDialogResult; a
     * missing or unsuccessful challenge goes to onFailed.
     */
    public void getGeetest() {
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge", "");
        if (api1 == null || api1.optInt("success", 0) != 1 || challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "No captcha challenge"));
            return;
        }
        String validate = answer(challenge, api1.optString("gt", ""));
        try {
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
            listener.onDialogResult(result.toString());
        } catch (JSONException e) {
            listener.onFailed(new GT3ErrorBean("-2", e.getMessage()));
        }
    }

    public void showSuccessDialog() {
        config.getListener().onSuccess("");
    }

    public void showFailedDialog() {
        config.getListener().onClosed(0);
    }

    /**
     * The solved captcha's validate value: SHA-256 (hex) of gt + challenge, which the backend
     * stand-in's captcha/validate recomputes.
     */
    static String answer(String challenge, String gt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((gt + challenge).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
