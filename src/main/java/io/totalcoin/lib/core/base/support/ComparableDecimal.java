/*
 * Wraps a BigDecimal for compareTo-based checks, which ignore scale, so 1.0 and 1.00 count as
 * equal.
 */
package io.totalcoin.lib.core.base.support;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class ComparableDecimal {

    public static ComparableDecimal of(BigDecimal value) {
        return new ComparableDecimal(value);
    }

    public static boolean isZero(BigDecimal value) {
        // Compares by value, so 0.00 counts as zero.
        return BigDecimal.ZERO.compareTo(value) == 0;
    }

    public static BigDecimal max(BigDecimal a, BigDecimal b) {
        // On a tie b is returned, so max(1.0, 1.00) gives 1.00.
        return of(a).isGreaterThan(b) ? a : b;
    }

    private final BigDecimal value;

    private ComparableDecimal(BigDecimal value) {
        this.value = ObjectUtils.requireNonNull(value);
    }

    public boolean isLessThan(BigDecimal other) {
        return value.compareTo(other) < 0;
    }

    public boolean isGreaterThan(BigDecimal other) {
        return value.compareTo(other) > 0;
    }

    public boolean isEqualTo(BigDecimal other) {
        return value.compareTo(other) == 0;
    }
}
