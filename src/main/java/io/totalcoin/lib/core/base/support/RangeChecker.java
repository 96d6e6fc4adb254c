package io.totalcoin.lib.core.base.support;

import java.math.BigDecimal;

/**
 * Inclusive range test for amounts. Also stands for {@code RangeValidator}.
 */
public final class RangeChecker {

    private RangeChecker() {
    }

    /** True when min <= value <= max; a null value is out of range. */
    public static boolean isInRange(BigDecimal value, BigDecimal min, BigDecimal max) {
        return value != null && value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
    }
}
