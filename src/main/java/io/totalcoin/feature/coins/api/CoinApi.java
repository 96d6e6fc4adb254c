package io.totalcoin.feature.coins.api;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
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
    b_2 updateCoinStatus(int position, boolean enabled);

    b_2 updateCoinOrder(String code, int order);

    b_2 updateCoinAmount(String fromCode, String toCode, int from);

    b_2 setNotifications(boolean enabled);

    /**
     * Marked deprecated; the overload below takes the login explicitly.
     */
    @Deprecated
    f_2<OtcUser> getOtcUser();

    f_2<OtcUser> getOtcUser(String login);

    f_2<OtcDeal> getDeal(String login, String offerId);

    f_2<OtcDeal> createDeal(String login, BigDecimal amount, String offerId);

    /**
     * page and size select one slice of the deal list.
     */
    s<List<OtcDeal>> getDeals(int page, int size);

    b_2 setTradeEnabled(boolean enabled);

    f_2<OtcUser> getCurrentOtcUser();

    f_2<OtcDeal> getDealDetails(String dealId);

    b_2 logout();

    b_2 setPaymentNotifications(boolean enabled);

    f_2<OtcDeal> cancelDeal(String dealId);

    f_2<List<OtcPaymentMethod>> getOtcPaymentMethods();

    f_2<OtcDeal> confirmDeal(String dealId);

    b_2 clearCache();

    f_2<OtcDeal> openDispute(String dealId);

    f_2<Integer> getUnreadCount();

    f_2<OtcDeal> rateDeal(String dealId);

    f_2<List<OtcBankPaymentSystem>> getBankPaymentSystems();

    s<OtcBankPaymentSystem> getBankPaymentSystem(String id);

    b_2 deleteRequisite(String requisiteId);

    f_2<OtcUserLimits> getUserLimits();

    b_2 updateNickname(String nickname);

    s<Boolean> checkNickname(String nickname);

    f_2<List<Card>> getCards();

    s<Boolean> checkCard(String cardNumber);

    s<Boolean> checkIban(String iban);

    f_2<Card> getCard();

    s<Boolean> checkEmail(String email);

    f_2<Boolean> isOtcEnabled();

    void clearSession();

    void clearUserData();

    void refreshSession();

    void resetCache();

    void syncData();
}
