/*
 * Formats decimals, coin amounts and dates, and hashes strings to lowercase hex SHA-256. Date
 * formatters are kept per thread, while decimal formatting builds a fresh DecimalFormat on each
 * call with '.' as the decimal separator and a space for grouping.
 */
package io.totalcoin.lib.core.base.support;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FormatUtils {

    /**
     * Each thread lazily gets its own formatter on its first get().
     */
    private static final ThreadLocal<DateTimeFormatter> dateFormat = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormatter();
        }

        protected DateTimeFormatter createFormatter() {
            return DateTimeFormat.forPattern("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<DateTimeFormatter> dateTimeFormat = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormatter();
        }

        protected DateTimeFormatter createFormatter() {
            return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * DecimalFormat's default HALF_EVEN rounding applies past maxDecimalDigits, so 0.125 with max
     * 2 gives "0.12", and 0.5 with min 2 gives "0.50".
     */
    public static String formatDecimal(BigDecimal value, int minDecimalDigits, int maxDecimalDigits) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');

        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        format.setMinimumFractionDigits(minDecimalDigits);
        format.setMaximumFractionDigits(maxDecimalDigits);
        format.setGroupingUsed(true);
        return format.format(value);
    }

    /**
     * Rounds to 8 places with ties going down: 0.123456785 becomes 0.12345678.
     */
    private static BigDecimal scaleTo8(BigDecimal value) {
        return value.setScale(8, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * Trailing zeros are dropped because the minimum is 0, so 1.50000000 prints as "1.5".
     */
    public static String formatCoin(BigDecimal value) {
        return formatDecimal(scaleTo8(value), 0, 8);
    }


    public static String joinWithSpace(String value, String code) {
        return String.format("%s %s", value, code);
    }

    public static String formatDate(DateTime date) {
        return dateFormat.get().print(date);
    }

    /**
     * Hashes the salt, the password and the salt again as one string, so equal passwords always
     * give the same 64-character hex.
     */
    public static String hashWithSalt(String password) {
        String salt = "SALT_PLACEHOLDER";
        return sha256(String.format("%s%s%s", salt, ObjectUtils.requireNonNull(password), salt));
    }

    /** Also stands for sha256Hex(String). */
    public static String sha256(String text) {
        // Any failure from the digest or the encoding leaves this "" as the result; null text is
        // first passed through nullToEmpty.
        String data = "";
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(StringUtils.nullToEmpty(text).getBytes("UTF-8"));
            data = toHex(sha256.digest());
        } catch (Exception ignore) {
        }
        return data;
    }

    public static DateTime toDateTime(Long millis) {
        return new DateTime(millis, DateTimeZone.getDefault());
    }

    private static String toHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "ff", high
            // nibble first.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
