package io.totalcoin.feature.coins.api;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;

import java.util.List;
import java.util.Set;

/**
 * Stored user preferences: login, selected currency, preference currencies, subscribed codes, the
 * coins-enabled flag and a version number.
 */
public interface UserApi2 {

    Single<String> observeLogin();

    void saveLogin(String login);

    /**
     * Replaces the preference currency list (also called saveCurrencies).
     */
    void setCurrencies(List<PreferenceCurrency> currencies);

    void saveCodes(Set<String> codes);

    /**
     * Sets the flag that isEnabledFlow emits. The app feeds it network availability, so this is
     * also the setNetworkAvailable(boolean) callers name.
     */
    void setEnabled(boolean isEnabled);

    Flowable<String> getCurrency();

    void setCurrency(String selection);

    Single<String> observeCurrency();

    Flowable<String> getSelectedCurrency();

    /**
     * Emits every value given to setEnabled (network availability). Stands for the
     * isCoinsEnabled() and observeConnection() names.
     */
    Flowable<Boolean> isEnabledFlow();

    Flowable<List<PreferenceCurrency>> getCurrencies();

    void clear();

    /**
     * Emits the app update level worked out by start(): 0 none, 1 update offered, 2 update
     * required. Stands for the getVersion() and observeUpdateStatus() names.
     */
    Flowable<Integer> getLevelFlow();

    /**
     * Starts (or restarts) watching the remote update config that feeds getLevelFlow. Stands for
     * the checkUpdateStatus() name.
     */
    void start();
}
