/*
 * Splits offer data into Completable loaders and Flowable readers. loadSellOffers, loadBuyOffers,
 * obtainCryptoWallet and obtainUserLimits only fetch, and their results reach callers through the
 * matching get stream. A loader's completion carries no data, so callers subscribe to that stream
 * to see the result. getAdvertisement and updateAdvertisement return their result directly as a
 * Single instead.
 */
package io.totalcoin.feature.otc.impl.offers;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;

import java.math.BigDecimal;
import java.util.List;

public interface OffersRepository {

    /**
     * fiatAmount and fiatAmount2 are sent as the offer range. forceReload is not sent at all; it
     * only decides whether a cached list is reloaded.
     */
    Completable loadSellOffers(String cryptoCode, long fiatAmount, long fiatAmount2, boolean payNow, boolean forceReload);

    Completable obtainCryptoWallet(String cryptoCode, boolean force);

    Completable obtainUserLimits(boolean force);

    Flowable<List<OtcOffer>> getSellOffers();

    Single<OtcBankPaymentSystem> getAdvertisement(String id);

    /**
     * limitMax comes before limitMin here. Both are plain ints passed into the request unchanged,
     * so swapped arguments compile without complaint.
     */
    Single<OtcBankPaymentSystem> updateAdvertisement(boolean autoLimit, BigDecimal feePercent, BigDecimal fixedPrice, String advertisementId, int limitMax, int limitMin, String terms);

    Completable loadBuyOffers(String cryptoCode, long fiatAmount, long fiatAmount2, boolean payNow, boolean forceReload);

    Flowable<List<OtcOffer>> getBuyOffers();

    Flowable<Wallet> getCryptoWallet();

    Flowable<OtcUserLimits> getUserLimits();
}
