/*
 * Defines the password-reset screen's two sides: a view that shows loading, empty-field, strength
 * and navigation changes, and a presenter that submits the new password and rates it.
 */
package io.totalcoin.feature.user.impl.presentation.reset;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface ResetPasswordContract {

  interface View extends ErrorCallback {

    void openAuthentication();

    void setLoading(boolean loading);

    void setEmptyState(boolean empty);

    void setPasswordStrength(boolean strong);
  }

  interface Presenter extends MvpView<View> {

    void resetPassword(String password, String resetToken);

    void validatePasswords(String password, String login);
  }
}
