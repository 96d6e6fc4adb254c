/*
 * Stand-in for the Geetest captcha SDK's configuration (com.geetest.sdk.GT3ConfigBean): the SDK is
 * served, but the vendor's captcha servers it talks to can't be reached. Only the members the app
 * calls; the display settings are kept but nothing is shown.
 */
package com.geetest.sdk;

import org.json.JSONObject;

/**
 * Settings of a captcha run: the listener, and the challenge (api1 JSON: success, challenge, gt,
 * new_captcha) the app got from its own captcha endpoint.
 */
public class GT3ConfigBean {

    private int pattern;
    private boolean canceledOnTouchOutside;
    private String lang;
    private int timeout;
    private int webviewTimeout;
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public GT3Listener getListener() {
        return listener;
    }

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }
}
