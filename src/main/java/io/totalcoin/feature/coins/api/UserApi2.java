package io.totalcoin.feature.coins.api;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;

import java.util.List;
import java.util.Set;

/**
 * Stored user preferences: the display (quote) currency, the OTC (base) currency, the preference
 * currency list and its enabled codes, the enabled flag and the app update level. Implemented by
 * otc.repository.CurrencySettingsRepository.
 * <p>
 * Also imported as user.api.data.UserApi, coins.api.data.UserApi, coins.api.user.UserApi,
 * coins.api.preferences.UserApi, coins.api.remote.UserApi, coins.api.interactor.UserApi,
 * coins.api.repository.UserApi, wallet.api.repository.CurrencyRepository,
 * market.data.account.AccountRepository and ConnectionStateRepository: those names stand for this
 * interface.
 */
public interface UserApi2 {

    /**
     * Sets the OTC fiat currency (RUB when never set). Stands for the saveCurrency(String) name
     * (the OTC currency picker, CoinSearchDialog).
     */
    void setBaseCurrency(String codeCoin);

    /**
     * The OTC fiat currency once. Stands for the getCountryCode(), getFiatCurrency() and
     * getCurrency() (OTC requisites banks) names.
     */
    Single<String> getBaseCurrency();

    /**
     * The OTC fiat currency and each change of it. Stands for the observeFiatCode(),
     * getCurrencyChanges() and get() names, and for observeCurrency() in the OTC payments screen.
     */
    Flowable<String> getBaseCurrencyFlow();

    /**
     * Sets the currency prices are shown in (USD when never set). Stands for the
     * setCurrency(String) and saveConversionCurrency(String) names.
     */
    void setQuoteCurrency(String codeCoin);

    /**
     * The display currency once. Stands for the getCode(), getFiatCode() and c() names, and for
     * observeCurrency() where a Single is read.
     */
    Single<String> getQuoteCurrency();

    /**
     * The display currency and each change of it. Stands for the getSelectedCurrency(),
     * getSocketSettings(), observeCode(), observeCurrencyCode(), observeBroker(), observeMessages(),
     * getCurrency() (Flowable), d() and observeCurrency() (Flowable) names.
     */
    Flowable<String> getQuoteCurrencyFlow();

    /**
     * Emits every value given to setEnabled (network availability). Stands for the
     * isCoinsEnabled(), observeConnection(), e(), getStatusUpdates(), observeDealUpdates(),
     * observeChanges(), observeUpdates(), observeConnected(), code() and observeSettingsSaved()
     * names.
     */
    Flowable<Boolean> isEnabledFlow();

    /**
     * Sets the flag that isEnabledFlow emits. The app feeds it network availability, so this is
     * also the setNetworkAvailable(boolean) callers name.
     */
    void setEnabled(boolean isEnabled);

    /**
     * Replaces the preference currency list (also called saveCurrencies).
     */
    void setCurrencies(List<PreferenceCurrency> currencies);

    /**
     * Stores the enabled currency codes and switches the list's entries on or off to match. Stands
     * for the saveCodes(Set) name.
     */
    void setEnabledCodes(Set<String> enabledCurrencies);

    /**
     * The preference currency list and each change of it. Stands for the getCurrencies(),
     * getPreferenceCurrencies() and f() names.
     */
    Flowable<List<PreferenceCurrency>> getCurrenciesFlow();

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

    /**
     * The OTC cryptocurrency last set and each change of it.
     */
    Flowable<String> observeCryptocurrency();

    void setCryptocurrency(String cryptocurrency);
}
