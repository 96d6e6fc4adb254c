package io.totalcoin.feature.user.impl.resetpassword;

import io.reactivex.Completable;
import io.reactivex.Flowable;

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
    Completable changePassword(String password, String resetPasswordToken);

    Flowable<String> observeResult();

    void clearDisposables();
}
