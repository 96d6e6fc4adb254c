/*
 * Supplies the formatter with the current unformatted value it compares against.
 */
package io.totalcoin.lib.core.ui.widgets.currencyedittext;

public interface RawTextSource {
    String getRaw();
}
