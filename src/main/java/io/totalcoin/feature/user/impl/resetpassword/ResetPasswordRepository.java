package io.totalcoin.feature.user.impl.resetpassword;

import io.reactivex.f_2;

/**
 * Sets a new password using a reset token and publishes the result string to observers.
 */
public interface ResetPasswordRepository {

    /**
     * Change user password
     *
     * @param password password
     * @param resetPasswordToken reset password token
     * @return completable with result
     */
    io.reactivex.b_2 changePassword(String password, String resetPasswordToken);

    f_2<String> observeResult();

    void clearDisposables();
}
