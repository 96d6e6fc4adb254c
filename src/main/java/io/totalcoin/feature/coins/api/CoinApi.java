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
 * Coin, OTC deal, card, session and cache operations. The last five methods return nothing, so
 * their failures cannot reach the caller.
 */
public interface CoinApi {

    /**
     * The coin is addressed by list position here, while updateCoinOrder addresses it by code.
     */
    Completable updateCoinStatus(int position, boolean enabled);

    Completable updateCoinOrder(String code, int order);

    Completable updateCoinAmount(String fromCode, String toCode, int from);

    Completable setNotifications(boolean enabled);

    /**
     * Marked deprecated; the overload below takes the login explicitly.
     */
    @Deprecated
    Flowable<OtcUser> getOtcUser();

    Flowable<OtcUser> getOtcUser(String login);

    Flowable<OtcDeal> getDeal(String login, String offerId);

    Flowable<OtcDeal> createDeal(String login, BigDecimal amount, String offerId);

    /**
     * page and size select one slice of the deal list.
     */
    Single<List<OtcDeal>> getDeals(int page, int size);

    Completable setTradeEnabled(boolean enabled);

    Flowable<OtcUser> getCurrentOtcUser();

    Flowable<OtcDeal> getDealDetails(String dealId);

    Completable logout();

    Completable setPaymentNotifications(boolean enabled);

    Flowable<OtcDeal> cancelDeal(String dealId);

    Flowable<List<OtcPaymentMethod>> getOtcPaymentMethods();

    Flowable<OtcDeal> confirmDeal(String dealId);

    Completable clearCache();

    Flowable<OtcDeal> openDispute(String dealId);

    /**
     * Emits the number of active OTC deals. Stands for the getUnreadCount() and observeCount()
     * names.
     */
    Flowable<Integer> observeActiveDealCount();

    /**
     * Reloads the active deals and feeds their count to observeActiveDealCount. Stands for the
     * refreshCount() name.
     */
    Completable syncActiveDeals();

    Flowable<OtcDeal> rateDeal(String dealId);

    Flowable<List<OtcBankPaymentSystem>> getBankPaymentSystems();

    Single<OtcBankPaymentSystem> getBankPaymentSystem(String id);

    Completable deleteRequisite(String requisiteId);

    Flowable<OtcUserLimits> getUserLimits();

    Completable updateNickname(String nickname);

    Single<Boolean> checkNickname(String nickname);

    Flowable<List<Card>> getCards();

    Single<Boolean> checkCard(String cardNumber);

    Single<Boolean> checkIban(String iban);

    Flowable<Card> getCard();

    Single<Boolean> checkEmail(String email);

    Flowable<Boolean> isOtcEnabled();

    void clearSession();

    void clearUserData();

    void refreshSession();

    void resetCache();

    void syncData();
}
