/*
 * Sorts coins by market cap, largest first. compareBalance compares coin2 to coin1, so caps 10 and
 * 30 give a positive result and the 30 coin sorts ahead.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view;

import io.totalcoin.lib.core.base.data.pojo.Crypto;

import java.util.Comparator;

public class CoinBalanceComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareBalance((Crypto) o1, (Crypto) o2);
    }

    public int compareBalance(Crypto coin1, Crypto coin2){
        return coin2.getMarketCap().compareTo(coin1.getMarketCap());
    }
}
