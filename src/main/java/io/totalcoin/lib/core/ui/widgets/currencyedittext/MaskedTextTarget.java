/*
 * Receives the formatter's output: raw value, grouped text, cursor index and listener.
 */
package io.totalcoin.lib.core.ui.widgets.currencyedittext;

public interface MaskedTextTarget {

    void setRawText(String rawText);

    void setMaskedText(String maskedText);

    void setSelection(int index);

    ValueChangeListener getOnValueChangeListener();
}
