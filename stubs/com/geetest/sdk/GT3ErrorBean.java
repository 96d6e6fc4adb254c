/*
 * Stand-in for the Geetest captcha SDK's error (com.geetest.sdk.GT3ErrorBean): the SDK is served,
 * but the vendor's captcha servers it talks to can't be reached. Only the members the app calls.
 */
package com.geetest.sdk;

/**
 * Why a captcha run failed, handed to GT3Listener.onFailed.
 */
public class GT3ErrorBean {

    public final String errorCode;
    public final String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorDesc;
    }
}
