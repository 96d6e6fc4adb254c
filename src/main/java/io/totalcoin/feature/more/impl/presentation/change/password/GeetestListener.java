/*
 * Empties six GT3Listener callbacks so that a subclass overrides only those it uses;
 * ChangePasswordActivity's subclass overrides onButtonClick and onDialogResult.
 */
package io.totalcoin.feature.more.impl.presentation.change.password;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

public class GeetestListener extends GT3Listener {
    @Override
    public void onStatistics(String s) {}

    @Override
    public void onClosed(int i) {}

    @Override
    public void onSuccess(String s) {}

    @Override
    public void onFailed(GT3ErrorBean gt3ErrorBean) {}

    @Override
    public void onButtonClick() {
    }

    @Override
    public void onReceiveCaptchaCode(int i) {}
}
