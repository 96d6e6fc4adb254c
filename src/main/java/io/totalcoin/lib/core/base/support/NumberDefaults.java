package io.totalcoin.lib.core.base.support;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Null-to-zero defaults. Also stands for {@code BigDecimalUtils} and {@code DecimalHelpers}.
 */
public final class NumberDefaults {

    public static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static BigInteger orZero(BigInteger value) {
        return value == null ? BigInteger.ZERO : value;
    }

}
