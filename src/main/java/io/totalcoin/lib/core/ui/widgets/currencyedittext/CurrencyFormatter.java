/*
 * Watches a numeric edit text and rewrites each change: it strips spaces, regroups digits by
 * threes with spaces, caps fraction digits at maxDecimals with half-up rounding and stores the
 * unspaced result as raw text. The pre-change callbacks record the old text and how much of it
 * followed the edit, so the cursor keeps its distance from the end. Output goes through
 * MaskedTextTarget, and the raw value is read back from RawTextSource.
 */
package io.totalcoin.lib.core.ui.widgets.currencyedittext;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import io.totalcoin.lib.core.utils.ObjectUtils;

class CurrencyFormatter implements TextWatcher {
    private final RawTextSource rawSource;
    private final MaskedTextTarget view;

    private int maxDecimals;
    private int remainingLength = 0;
    private boolean negativeAllowed = false;
    private boolean suppressNotify;

    private String previousText = "";
    private final DecimalFormatSymbols symbols;
    private final static String minusAndDecimalPoint = String.valueOf('-') + ".";

    CurrencyFormatter(RawTextSource rawSource, MaskedTextTarget view) {
        this.rawSource = rawSource;
        this.view = view;

        // The fixed symbols make '.' the decimal separator and a space the grouping separator in
        // every locale, which stripSpaces depends on.
        symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        symbols.setMinusSign('-');
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the characters of the old text after the replaced range, e.g. 5 when inserting at
        // the start of "1 234".
        remainingLength = previousText.substring(start + before).length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        formatText(s.toString());
    }

    public void setSuppressNotify(boolean suppressNotify) {
        this.suppressNotify = suppressNotify;
    }

    void setNegativeAllowed(boolean negativeAllowed) {
        this.negativeAllowed = negativeAllowed;
    }

    private String getRawValue() {
        return rawSource.getRaw();
    }

    /**
     * Emits one zero per typed fraction digit, capped at maxDecimals. For "1.234" with maxDecimals
     * 2 it gives "00", so the pattern "#,##0.00" rounds the value half-up to "1.23".
     */
    private String decimalZeros(String insertedValue) {
        int decimalPartLenght = insertedValue.length() - 1 - insertedValue.indexOf(symbols.getDecimalSeparator());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < decimalPartLenght; i++) {
            if (i < maxDecimals) {
                builder.append("0");
            }
        }
        return builder.toString();
    }

    private String formatInteger(String insertedValue) {
        BigDecimal bigDecimal = new BigDecimal(insertedValue);
        DecimalFormat decFormat1 = new DecimalFormat("#,###", symbols); //#,##0.00 for two decimal
        return decFormat1.format(bigDecimal);
    }

    private String formatDecimal(String insertedValue) {
        // A lone separator is returned as is, because new BigDecimal(".") would throw.
        if (insertedValue.equals(String.valueOf(symbols.getDecimalSeparator()))) {
            return String.valueOf(symbols.getDecimalSeparator());
        }
        BigDecimal bigDecimal = new BigDecimal(insertedValue);
        DecimalFormat decFormat1 = new DecimalFormat("#,##0." + decimalZeros(insertedValue), symbols); //#,##0.00 for two decimal
        decFormat1.setRoundingMode(RoundingMode.HALF_UP);
        return decFormat1.format(bigDecimal);
    }


    private String stripSpaces(String input) {
        return input.replaceAll("[ ]", "");
    }

    private void notifyValueChanged(String newValue) {
        if (view.getOnValueChangeListener() != null)
            view.getOnValueChangeListener().onValueChanged(newValue);
    }

    void setMaxDecimal(int decimal) {
        // Negative counts are clamped to 0, and the current raw value is formatted again with the
        // new limit.
        this.maxDecimals = Math.max(0, decimal);
        formatText(getRawValue());
    }

    void formatText(String sequence) {
        sequence = stripSpaces(sequence);
        // Text that differs from the raw value, other than "" or a lone ".", goes straight to
        // formatting. Otherwise empty text clears the raw value and notifies, and text matching
        // the old content is left as is.
        if (!sequence.equals(getRawValue()) && (!sequence.isEmpty() && !sequence.equals(String.valueOf(symbols.getDecimalSeparator())))) {
        } else {
            if (sequence.isEmpty()) {
                view.setRawText(sequence);
                notifyValueChanged(sequence);
                return;
            }
            if (sequence.equals(stripSpaces(previousText))) {
                return;
            }
        }

        // A lone "-" or "-." cannot be parsed, so the raw value becomes "-0" and the visible text
        // stays as typed.
        if (negativeAllowed && (sequence.equals(String.valueOf('-')) || sequence.equals(minusAndDecimalPoint))) {
            view.setRawText("-0");
            notifyValueChanged("-0");
            return;
        }
        view.setRawText(sequence);
        final String value;
        if (sequence.contains(String.valueOf(symbols.getDecimalSeparator()))) {
            value = formatDecimal(sequence);
            view.setRawText(stripSpaces(value));
        } else {
            value = formatInteger(sequence);
        }
        view.setMaskedText(value);
        view.setSelection(cursorPosition(value));
        if (!suppressNotify) {
            notifyValueChanged(getRawValue());
        }
    }

    private int cursorPosition(String value) {

        ObjectUtils.requireNonNull(value);
        // Keeps the cursor's distance from the end: inserting "9" before "1 234" yields "91 234",
        // and 6 minus 5 gives index 1. A negative result falls back to maxDecimals from the end,
        // never below 0.
        int desiredIndex =
                value.length() - remainingLength;
        if (desiredIndex < 0) {
            return Math.max(value.length() - maxDecimals, 0);
        }
        return desiredIndex;
    }
}
