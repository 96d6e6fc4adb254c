package io.totalcoin.lib.core.ui.view;

/**
 * A screen that shows short messages as toasts: a string resource or a text.
 */
public interface ToastView {
    void showToast(int messageId);

    void showToast(CharSequence text);
}
