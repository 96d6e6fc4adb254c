/*
 * Formats fiat amounts as whole numbers for the preset buttons, using '.' and space separators and
 * half-up rounding. Each thread gets its own DecimalFormat because that class is not safe to share
 * across threads.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.inputamount.view;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class DecimalFormatter {

    private static final ThreadLocal<DecimalFormat> formatter = new ThreadLocal<DecimalFormat>() {

        @Override
        protected DecimalFormat initialValue() {
            return createFormatter();
        }

        protected DecimalFormat createFormatter() {
            // Fixed symbols keep the separators the same whatever the device locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(symbols);
            format.setMinimumFractionDigits(0);
            // With zero fraction digits and HALF_UP, 1234.5 prints as "1 235".
            format.setMaximumFractionDigits(0);
            format.setGroupingUsed(true);
            format.setRoundingMode(RoundingMode.HALF_UP);
            return format;
        }
    };

    static String format(BigDecimal value) {
        return formatter.get().format(value);
    }
}
