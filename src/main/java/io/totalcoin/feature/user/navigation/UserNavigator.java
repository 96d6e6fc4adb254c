/*
 * Declares ways to open login, either plain or with a phone number and password.
 */
package io.totalcoin.feature.user.navigation;

import android.content.Context;

public interface UserNavigator {

    void openLogin(Context context);

    void openLoginWithCredentials(Context context, String phoneNumber, String password);
}
