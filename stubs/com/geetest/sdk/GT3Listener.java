/*
 * Stand-in for the Geetest captcha SDK's listener (com.geetest.sdk.GT3Listener): the SDK is served,
 * but the vendor's captcha servers it talks to can't be reached. Only the members the app calls.
 */
package com.geetest.sdk;

/**
 * Callbacks of a captcha run. onButtonClick asks the app for the challenge (the app's own captcha
 * endpoint); onDialogResult hands back the answer JSON (geetest_challenge, geetest_validate,
 * geetest_seccode) for the app to validate on that endpoint.
 */
public abstract class GT3Listener {

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onButtonClick();

    public abstract void onClosed(int num);

    public abstract void onStatistics(String result);

    public void onDialogResult(String result) {
    }
}
