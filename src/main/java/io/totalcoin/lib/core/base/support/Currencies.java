/*
 * Holds the stablecoin ticker list; backed by Arrays.asList, it cannot grow or shrink.
 */
package io.totalcoin.lib.core.base.support;

import java.util.Arrays;
import java.util.List;

public class Currencies {
    public static final List<String> stableCoins = Arrays.asList("USDT", "USDC");
}
