/*
 * One action behind a swiped row: a label, an optional icon, background and text colors, and a
 * required listener. SwipeActionCallback stamps its row position while drawing and calls click
 * when its area is tapped.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.swipe;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class SwipeButton {

    private final String text;

    private final Drawable icon;

    private final int color;

    private final int textColor;

    private final SwipeActionCallback.OnSwipeClickListener listener;

    private int position;

    public SwipeButton(String text, Drawable icon, int color, int textColor, SwipeActionCallback.OnSwipeClickListener listener) {
        this.text = text;
        this.icon = icon;
        this.color = color;
        this.textColor = textColor;
        this.listener = ObjectUtils.requireNonNull(listener);
    }

    @NonNull
    public String getText() {
        // Null text reads as empty, which the draw code treats as no label.
        return StringUtils.nullToEmpty(text);
    }

    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void click() {
        // position is 0 until drawButtons stamps it, and a negative value suppresses the callback.
        if (-1 < position) {
            listener.onClick(position);
        }
    }
}
