/*
 * Callback contract for recording that a given promo code was activated.
 */
package io.totalcoin.feature.more.impl.promo;

public interface PromoCodeTracker {

    void logPromoActivated(String promo);

}
