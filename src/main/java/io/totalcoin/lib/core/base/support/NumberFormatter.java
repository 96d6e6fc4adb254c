/*
 * Formats amounts with English symbols, '.' and a space separator, through three per-thread
 * DecimalFormats that differ only in fixed fraction digits: eight in coinFormat, six in fiatFormat
 * and two in tokenFormat, all rounding HALF_UP. formatCoin picks eight or six digits by currency
 * code, while formatFiat and formatInteger use the two-digit one.
 */
package io.totalcoin.lib.core.base.support;

import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

    /**
     * One instance per thread, because DecimalFormat holds mutable state and must not be shared
     * across threads.
     */
    private static final ThreadLocal<DecimalFormat> coinFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormatter();
        }

        protected DecimalFormat createFormatter() {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(symbols);
            format.setMinimumFractionDigits(8);
            format.setMaximumFractionDigits(8);
            format.setGroupingUsed(true);
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format;
        }
    };

    private static final ThreadLocal<DecimalFormat> fiatFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormatter();
        }

        protected DecimalFormat createFormatter() {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(symbols);
            format.setMinimumFractionDigits(6);
            format.setMaximumFractionDigits(6);
            format.setGroupingUsed(true);
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format;
        }
    };

    private static final ThreadLocal<DecimalFormat> tokenFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormatter();
        }

        protected DecimalFormat createFormatter() {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(symbols);
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            format.setGroupingUsed(true);
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format;
        }
    };



    public static String formatCoin(BigDecimal value, String code) {
        if (StringUtils.isNotEmpty(code)) {
            // XRP, in any letter case, takes six digits and others take eight. For example, 0.5
            // with "btc" gives "0.50000000 BTC", and 1.2345675 with "xrp" gives "1.234568 XRP".
            String formatted = (code.equalsIgnoreCase("XRP") ? fiatFormat : coinFormat).get().format(value);
            return String.format(Locale.ENGLISH, "%s %s", formatted, code.toUpperCase());
        } else {
            // An empty code prints only the number, with no trailing space.
            return coinFormat.get().format(value);
        }
    }

    /**
     * Unlike formatCoin, the code is appended as given, not uppercased, so 12.345 with "usd" gives
     * "12.35 usd".
     */
    public static String formatFiat(BigDecimal value, String code) {
        String formatted = tokenFormat.get().format(value);
        return !StringUtils.isEmpty(code)
                ? String.format(Locale.ENGLISH, "%s %s", formatted, code)
                : formatted;
    }

    public static String formatInteger(BigInteger value, String code) {
        // Cloning keeps the lowered minimum from altering the shared per-thread formatter that
        // formatFiat uses; a BigInteger has no fraction, so 15 prints "15".
        DecimalFormat integerFormat = (DecimalFormat) tokenFormat.get().clone();
        integerFormat.setMinimumFractionDigits(0);
        String formatted = integerFormat.format(value);
        return !StringUtils.isEmpty(code)
                ? String.format(Locale.ENGLISH, "%s %s", formatted, code)
                : formatted;
    }

}
