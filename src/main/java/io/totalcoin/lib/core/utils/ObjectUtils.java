package io.totalcoin.lib.core.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Null checks, equality, hashing and the string/byte forms Parcelables and inputs use for
 * decimals, integers and booleans.
 * <p>
 * It is the one declaration of these helpers; callers naming {@code lib.core.utils.Preconditions},
 * {@code lib.core.utils.ObjectHelpers}, {@code lib.core.utils.Checks}, {@code lib.core.util.Checks},
 * {@code lib.core.util.Preconditions} or {@code lib.core.common.Preconditions} mean this class.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T requireNonNullWithMessage(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    /** True when the value is not null. */
    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Null stays null (the Parcel form of a null decimal); an empty or unreadable input reads as
     * zero.
     */
    public static BigDecimal parseDecimal(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String decimalToString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /** Null stays null; an empty or unreadable input reads as zero. */
    public static BigInteger parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigInteger(value.trim());
        } catch (NumberFormatException e) {
            return BigInteger.ZERO;
        }
    }

    public static String integerToString(BigInteger value) {
        return value == null ? null : value.toString();
    }

    public static byte booleanToByte(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    public static boolean byteToBoolean(byte value) {
        return value != 0;
    }
}
