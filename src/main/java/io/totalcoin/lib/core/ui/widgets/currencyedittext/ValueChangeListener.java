package io.totalcoin.lib.core.ui.widgets.currencyedittext;

/**
 * Receives "" when the field is cleared and "-0" for a lone minus.
 */
public interface ValueChangeListener {
    /**
     * @param newValue Raw value without grouping and localisation
     */
    void onValueChanged(String newValue);
}
