package io.totalcoin.lib.core.ui.view;

/**
 * Color and text are set independently of each other.
 */
public interface TextView2 {
    void setTextColor(int textColor);

    void setText2(CharSequence text);
}
