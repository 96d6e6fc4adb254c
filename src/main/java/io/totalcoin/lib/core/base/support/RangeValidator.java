package io.totalcoin.lib.core.base.support;

import java.math.BigDecimal;

/**
 * Range checks on amounts. Also the RangeChecker callers name.
 */
public final class RangeValidator {

    private RangeValidator() {
    }

    /**
     * True when min <= value <= max (compared by value, so 0.50 equals 0.5).
     */
    public static boolean isInRange(BigDecimal value, BigDecimal min, BigDecimal max) {
        return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
    }
}
