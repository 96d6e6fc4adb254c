package io.totalcoin.lib.core.utils;

/**
 * Null-safe string helpers.
 * <p>
 * It is the one declaration of these helpers; callers naming {@code lib.core.utils.StringHelper}
 * or {@code lib.core.utils.StringHelpers} mean this class, and {@code nonNull(String)} means
 * {@link #nullToEmpty(String)}.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /** The text of the value, "" for null. */
    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Drops every trailing {@code symbol} from the value. */
    public static String trimTrailing(String value, char symbol) {
        if (value == null) {
            return null;
        }
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == symbol) {
            end--;
        }
        return value.substring(0, end);
    }
}
