package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;

import java.math.BigDecimal;
import java.util.List;

/**
 * OTC user, payment systems, deals, advertisements, limits, cards, nickname and blocking.
 * Implemented by otc.repository.RemoteOtcRepository, whose names these are. The refresh methods
 * load into a cache that the observe methods emit; the clear methods reset it to "not loaded".
 */
public interface CoinApi {

    /**
     * The current OTC user, fetched once. Stands for the getOtcUser() and getCurrentOtcUser()
     * names.
     */
    Flowable<OtcUser> getCurrentUser();

    Completable refreshCurrentUser(boolean force);

    /**
     * The cached current user. Stands for the observeUser() name.
     */
    Flowable<OtcUser> observeCurrentUser();

    /**
     * Changes the user's OTC fiat currency. Stands for the updateUserCurrency(String),
     * updateCurrency(String) and otx(String) names.
     */
    Flowable<OtcUser> updateFiat(String fiat);

    Completable refreshPaymentSystems();

    /**
     * Stands for the getPaymentMethods() and getOtcPaymentMethods() names.
     */
    Flowable<List<OtcPaymentMethod>> observePaymentSystems();

    Flowable<OtcDeal> createDeal(String orderId, BigDecimal amount, String paymentSystemId);

    /**
     * Stands for the getOffer(String) and b(String) names.
     */
    Flowable<OtcDeal> getDeal(String dealId);

    /**
     * Stands for the cancelOffer(String) name.
     */
    Flowable<OtcDeal> refuseDeal(String dealId);

    /**
     * Stands for the acceptOffer(String, String) name.
     */
    Flowable<OtcDeal> acceptDeal(String dealId, String paymentSystemId);

    /**
     * Stands for the d(String) name.
     */
    Flowable<OtcDeal> cancelDeal(String dealId);

    /**
     * Stands for the confirmDeal(String) and e(String) names.
     */
    Flowable<OtcDeal> confirmPaid(String dealId);

    /**
     * Stands for the openDispute(String) and f(String) names.
     */
    Flowable<OtcDeal> disputeDeal(String dealId);

    /**
     * page and size select one slice of the deal list. Stands for the a(int, int) name.
     */
    Single<List<OtcDeal>> getDeals(int page, int size);

    /**
     * Reloads the active deals and feeds their count to observeActiveDealCount. Stands for the
     * refreshCount() name.
     */
    Completable syncActiveDeals();

    /**
     * Emits the number of active OTC deals. Stands for the getUnreadCount() and observeCount()
     * names.
     */
    Flowable<Integer> observeActiveDealCount();

    /**
     * Stands for the refreshMyAds() name.
     */
    Completable refreshUserAdvertisements(boolean force);

    /**
     * Stands for the getBankPaymentSystem(String) and checkOffer(String) names.
     */
    Single<OtcBankPaymentSystem> getAdvertisement(String advertisementId);

    /**
     * Stands for the getMyOffers() and getBankPaymentSystems() names.
     */
    Flowable<List<OtcBankPaymentSystem>> observeUserAdvertisements();

    Completable refreshUserLimits(boolean force);

    /**
     * Stands for the getUserLimits() name.
     */
    Flowable<OtcUserLimits> observeUserLimits();

    void clearUserAdvertisements();

    void clearUserLimits();

    /**
     * Stands for the updateCards(int, boolean) name. observeCards() must have been called first.
     */
    Completable refreshCards(int bankId, boolean force);

    /**
     * Stands for the selectCard(String, int) name.
     */
    Completable removeCard(String cardId, int bankId);

    /**
     * Stands for the getCards() name.
     */
    Flowable<List<Card>> observeCards();

    /**
     * Stands for the clear() name of the cards screen.
     */
    void clearCards();

    /**
     * Stands for the a(String, String, int) name. observeNewCards() must have been called first.
     */
    Completable addCard(String cardNumber, String cardholder, int bankId);

    /**
     * Stands for the getCard() and m() names.
     */
    Flowable<Card> observeNewCards();

    /**
     * Stands for the n() name.
     */
    void clearNewCards();

    /**
     * Stands for the saveNickname(String) and updateNickname(String) names.
     */
    Completable changeNickname(String nickname);

    Completable resetNickname(String nickname);

    /**
     * Stands for the observeNicknameSaved() name.
     */
    Flowable<Boolean> observeNicknameChanged();

    /**
     * Stands for the clearNicknameSaved() name.
     */
    void clearNicknameChanged();

    Single<Boolean> blockUser(String uid);

    Single<Boolean> unblockUser(String uid);

    /**
     * Whether the current user blocked uid. Stands for the isBlockedByMe(String) name.
     */
    Single<Boolean> isUserBlocked(String uid);

    Single<Boolean> isBlockedByUser(String uid);

    /**
     * Loads the payment systems to buy through in the OTC fiat into the offers cache (kept unless
     * force is true).
     */
    Completable refreshBuyOffers(boolean force);

    /**
     * Loads the payment systems to sell through in the OTC fiat into the offers cache (kept unless
     * force is true).
     */
    Completable refreshSellOffers(boolean force);

    /**
     * Loads what the OTC section shows beside the offers: the current user, the user limits and the
     * payment systems (each kept unless force is true).
     */
    Completable refreshSellAds(boolean force);

    /**
     * Resets the buy and sell offers caches to "not loaded".
     */
    void clearOffersCache();

    /**
     * Resets the cached current user to "not loaded".
     */
    void clearUserCache();

    /**
     * Makes cryptocurrency the user's OTC cryptocurrency; emits the updated user, which also
     * replaces the cached one.
     */
    Flowable<OtcUser> selectCryptocurrency(String cryptocurrency);
}
