package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.GoogleTwoFAKeys;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;

import java.util.List;

/**
 * The signed-in user's profile, locale, countries, two-factor settings and Google keys, logout and
 * the cache of all these. Implemented by otc.repository.RemoteUserRepository. Callers name it by
 * role (logout, 2FA settings, Google keys, language, cache clearer): it is this one interface.
 */
public interface TwoFactorApi {

    /**
     * The user, once the first refreshUser() has loaded it.
     */
    Single<User> getUser();

    /**
     * Loads the profile that getUser() hands out.
     */
    Completable refreshUser();

    /**
     * Sends the app locale to the profile; fire and forget. Stands for the updateLanguage(String)
     * name.
     */
    void updateLocale(String locale);

    /**
     * The active countries loaded by refreshCountries.
     */
    Flowable<List<Country>> getCountries();

    /**
     * Loads the countries; a loaded list is kept unless force is true.
     */
    Completable refreshCountries(boolean force);

    /**
     * Ends the session on the server, then drops the stored tokens and the caches.
     */
    Completable logout();

    /**
     * The two-factor settings loaded by loadSettings or returned by the set methods. Stands for
     * the getSettings() name.
     */
    Flowable<TwoFASettings> getTwoFASettings();

    /**
     * Loads the two-factor settings; loaded settings are kept unless force is true. Stands for the
     * getSettings(boolean) name.
     */
    Completable loadSettings(boolean force);

    /**
     * Forgets the loaded two-factor settings. Stands for the clearSettings() and
     * clearTwoFASettings() names.
     */
    void clearTwoFA();

    /**
     * Turns SMS two-factor on or off; code is the confirmation code (null asks the server to send
     * one, answered by error 160). Stands for the changeSmsTwoFA(boolean, String) name.
     */
    Single<TwoFASettings> setPhoneTwoFA(boolean enabled, String code);

    /**
     * Turns e-mail two-factor on or off for the address. Stands for the
     * setEmailAuthenticationEnabled(boolean, String) name.
     */
    Single<TwoFASettings> setEmailTwoFA(boolean enabled, String email);

    /**
     * Turns Google Authenticator two-factor on or off. Stands for the
     * setGoogleTwoFAEnabled(boolean) name.
     */
    Single<TwoFASettings> setGoogleTwoFA(boolean enabled);

    /**
     * The Google Authenticator keys loaded by loadGoogleKeys.
     */
    Flowable<GoogleTwoFAKeys> getGoogleKeys();

    /**
     * Loads the Google keys; loaded keys are kept unless force is true.
     */
    Completable loadGoogleKeys(boolean force);

    /**
     * Forgets the loaded Google keys. Stands for the clearGoogleKeys() name.
     */
    void resetGoogleKeys();

    /**
     * Drops the Google keys on the server with the restore key, which turns two-factor off. Stands
     * for the disableGoogleTwoFA(String) name.
     */
    Completable disableTwoFA(String restoreKey);

    /**
     * Drops requests still running for fire-and-forget calls (updateLocale).
     */
    void cancelPendingRequests();

    /**
     * More's log out: the same as logout() (the session ends, every loaded value is forgotten).
     */
    Completable clearCache();
}
