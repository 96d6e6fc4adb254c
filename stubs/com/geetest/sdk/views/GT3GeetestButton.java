/*
 * Stand-in for the Geetest captcha SDK's button (com.geetest.sdk.views.GT3GeetestButton): the SDK
 * is served, but the vendor's captcha servers it talks to can't be reached. Only the members the
 * app calls: a plain button that starts a captcha run.
 */
package com.geetest.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.geetest.sdk.GT3GeetestUtils;

public class GT3GeetestButton extends AppCompatButton {

    public GT3GeetestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A tap starts a run of these utils.
     */
    public void setGeetestUtils(GT3GeetestUtils utils) {
        setOnClickListener(v -> utils.startCustomFlow());
    }
}
