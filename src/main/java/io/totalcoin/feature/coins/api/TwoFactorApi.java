package io.totalcoin.feature.coins.api;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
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

    f_2<User> getUser();

    s<UserSession> signIn(String tsUsername, String sessionId, String code);

    s<TwoFASettings> setTwoFA(boolean enabled, String type);

    b_2 verifyPhone(String code);

    b_2 setGoogleTwoFA(boolean enabled);

    void confirmCode(String code);

    b_2 setPhoneTwoFA(boolean enabled);

    b_2 resendCode();

    f_2<TwoFASettings> getTwoFASettings();

    b_2 setEmailTwoFA(boolean enabled);

    f_2<List<Country>> getCountries();

    f_2<GoogleTwoFAKeys> getGoogleKeys();

    void resetGoogleKeys();

    s<TwoFASettings> setTwoFAEnabled(boolean enabled);

    /**
     * The first parameter is a boolean named type, unlike setTwoFA, where type is a String.
     */
    s<TwoFASettings> setTwoFAMethod(boolean type, String code);

    void clearTwoFA();

    b_2 disableTwoFA();
}
