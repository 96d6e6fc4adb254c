package io.totalcoin.feature.coins.api;

import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;

import java.util.List;
import java.util.Set;

/**
 * Stored user preferences: login, selected currency, preference currencies, subscribed codes, the
 * coins-enabled flag and a version number.
 */
public interface UserApi2 {

    s<String> observeLogin();

    void saveLogin(String login);

    void saveCurrencies(List<PreferenceCurrency> currencies);

    void saveCodes(Set<String> codes);

    void setEnabled(boolean isEnabled);

    f_2<String> getCurrency();

    void setCurrency(String selection);

    s<String> observeCurrency();

    f_2<String> getSelectedCurrency();

    f_2<Boolean> isCoinsEnabled();

    f_2<List<PreferenceCurrency>> getCurrencies();

    void clear();

    f_2<Integer> getVersion();
}
