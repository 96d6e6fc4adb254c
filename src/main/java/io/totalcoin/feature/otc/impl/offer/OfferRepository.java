package io.totalcoin.feature.otc.impl.offer;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;

import java.math.BigDecimal;

/**
 * Several calls return no data. fetchOfferId feeds observeOfferId, getCoin feeds observeCoin, and
 * create and update feed observeAdvertisementStatus.
 */
public interface OfferRepository {

    /**
     * The implementation matches offerName against preference currency codes, not names.
     */
    b_2 fetchOfferId(String offerName);

    f_2<String> observeOfferId();

    b_2 getCoin(String coinCode, String fiatCode);

    f_2<Crypto> observeCoin();

    b_2 createFixedAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    b_2 createFloatingAdvertisement(String cryptoCode, long minLimit, long maxLimit, String fiatCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    b_2 updateFixedAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    b_2 updateFloatingAdvertisement(String publicId, long minLimit, long maxLimit, String walletCode, BigDecimal price, int paymentSystemId, String userCondition, boolean autoLimits);

    f_2<OtcBankPaymentSystem> observeAdvertisementStatus();

    s<OtcBankPaymentSystem> changeAdvertisementStatus(String publicId, boolean active);

    b_2 deleteAdvertisement(String publicId);

}
