/*
 * Contract for applying a promo code and watching the coupons that result. The Completable carries
 * no value, so callers read the coupon from the stream.
 */
package io.totalcoin.feature.more.impl.promo2;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.totalcoin.feature.more.impl.kyc2.PromoCoupon;

public interface PromoRepository {

    Completable applyPromoCode(String promoCode);

    Flowable<PromoCoupon> observePromoCoupon();
}
