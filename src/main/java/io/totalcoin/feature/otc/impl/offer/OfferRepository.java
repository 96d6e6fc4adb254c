/*
 * Contract for building and managing OTC advertisements. One-shot load calls return Completables
 * and are paired with observe streams that carry their results. Create and update each come in
 * fixed and floating variants with identical parameters.
 */
package io.totalcoin.feature.otc.impl.offer;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;

import java.math.BigDecimal;

public interface OfferRepository {

    Completable fetchOfferId(String offerName);

    Flowable<String> observeOfferId();

    Completable getCoin(String coinCode, String fiatCode);

    Flowable<Crypto> observeCoin();

    /**
     * The fixed and floating variants share one signature, so the method chosen sets the pricing
     * mode, not any argument.
     */
    Completable createFixedAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    Completable createFloatingAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    Completable updateFixedAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    Completable updateFloatingAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    Flowable<OtcBankPaymentSystem> observeAdvertisementStatus();

    /**
     * Unlike create and update, this returns the new status directly as a Single.
     */
    Single<OtcBankPaymentSystem> changeAdvertisementStatus(String publicId, boolean active);

    Completable deleteAdvertisement(String publicId);

}
