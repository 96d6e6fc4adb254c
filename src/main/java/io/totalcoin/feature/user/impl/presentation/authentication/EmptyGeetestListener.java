/*
 * Overrides each GT3Listener callback it declares with an empty body, so an instance ignores those
 * Geetest captcha events and a subclass can override just the ones it handles.
 */
package io.totalcoin.feature.user.impl.presentation.authentication;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

public class EmptyGeetestListener extends GT3Listener {
    @Override
    public void onReceiveCaptchaCode(int code) {

    }

    @Override
    public void onSuccess(String witness) {

    }

    @Override
    public void onFailed(GT3ErrorBean bean) {

    }

    @Override
    public void onButtonClick() {

    }

    @Override
    public void onClosed(int statusCode) {

    }

    @Override
    public void onStatistics(String result) {

    }
}
