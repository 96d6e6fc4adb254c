/*
 * Routes the user feature's navigation calls to activities. Plain login opens the authentication
 * screen, and the credentials variant opens the activation screen with the phone number and
 * password.
 */
package io.totalcoin.feature.user.impl.navigation;

import android.content.Context;

import io.totalcoin.feature.user.navigation.UserNavigator;
import io.totalcoin.feature.user.impl.presentation.activation.ActivationActivity;
import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;

public class UserNavigatorImpl implements UserNavigator {

    @Override
    public void openLogin(Context context) {
        AuthenticationActivity.start(context);
    }

    @Override
    public void openLoginWithCredentials(Context context, String phoneNumber, String password) {
        // With an empty password, the activation screen treats an entered PIN as a reset code
        // rather than an activation code.
        ActivationActivity.start(context, phoneNumber, password);
    }
}
