/*
 * Holds the default wallet fee, exactly 0.0002 with scale 4.
 */
package io.totalcoin.feature.wallet.impl;

import java.math.BigDecimal;

public class WalletConfig {

    public static final BigDecimal DEFAULT_FEE = BigDecimal.valueOf(0.0002);
}
