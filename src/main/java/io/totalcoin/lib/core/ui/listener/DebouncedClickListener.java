/*
 * Wraps a click listener so that taps closer than 500 ms to the last accepted tap are dropped. The
 * enabled check decides whether debouncing applies; when it returns false, every click passes
 * straight through. With the no-argument constructor, subclasses override onDebouncedClick instead
 * of passing in a listener.
 */
package io.totalcoin.lib.core.ui.listener;

import android.view.View;

import io.totalcoin.lib.core.base.support.Supplier;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class DebouncedClickListener implements View.OnClickListener {

    private final View.OnClickListener clickListener;
    /**
     * This default matters for the no-argument constructor, which does not assign enabledCheck.
     */
    private Supplier<Boolean> enabledCheck = () -> true;

    public DebouncedClickListener(View.OnClickListener onClickListener, Supplier<Boolean> enabledCheck) {
        this.clickListener = onClickListener;
        this.enabledCheck = ObjectUtils.requireNonNull(enabledCheck);
    }

    public DebouncedClickListener(View.OnClickListener onClickListener) {
        this(onClickListener, () -> true);
    }

    public DebouncedClickListener() {
        clickListener = this::onDebouncedClick;
    }

    @Override
    final public void onClick(View v) {
        // With the check off, clicks are forwarded undebounced and lastClickTime is left as it
        // was.
        if (!enabledCheck.get()) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            return;
        }

        // Clicks within 500 ms of the last accepted one are ignored
        long now = System.currentTimeMillis();
        boolean proceedAllowed = false;

        if (lastClickTime == null) {
            lastClickTime = now;
            proceedAllowed = true;
        } else if (now - lastClickTime >= 500) {
            lastClickTime = now;
            proceedAllowed = true;
        }

        if (clickListener != null && proceedAllowed) {
            clickListener.onClick(v);
        }
    }

    /**
     * Null until the first debounced click, which is therefore always accepted.
     */
    private Long lastClickTime = null;

    protected void onDebouncedClick(View v) {
    }
}
