package io.totalcoin.feature.coins.api;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.data.pojo.GoogleTwoFAKeys;
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;

import java.util.List;

/**
 * Two-factor settings and sign-in. Google, phone and email methods are toggled separately.
 */
public interface TwoFactorApi {

    Flowable<User> getUser();

    Single<UserSession> signIn(String tsUsername, String sessionId, String code);

    Single<TwoFASettings> setTwoFA(boolean enabled, String type);

    Completable verifyPhone(String code);

    Completable setGoogleTwoFA(boolean enabled);

    void confirmCode(String code);

    Completable setPhoneTwoFA(boolean enabled);

    Completable resendCode();

    Flowable<TwoFASettings> getTwoFASettings();

    Completable setEmailTwoFA(boolean enabled);

    Flowable<List<Country>> getCountries();

    Flowable<GoogleTwoFAKeys> getGoogleKeys();

    void resetGoogleKeys();

    Single<TwoFASettings> setTwoFAEnabled(boolean enabled);

    /**
     * The first parameter is a boolean named type, unlike setTwoFA, where type is a String.
     */
    Single<TwoFASettings> setTwoFAMethod(boolean type, String code);

    void clearTwoFA();

    Completable disableTwoFA();
}
