/*
 * Gson-mapped result of the reset-password-confirm call, carrying a login and a reset token. Of
 * the two values, the activation screen reads only the token, through getResetToken.
 */
package io.totalcoin.feature.user.impl.model;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public final class LoginData {

    @SerializedName("login")
    private String login;

    @SerializedName("resetToken")
    private String resetToken;

    public String getLogin() {
        return StringUtils.nullToEmpty(login);
    }

    public String getResetToken() {
        // ActivationViewModel.fetchResetToken maps each response to this value in an RxJava map
        // step, and that step may not return null.
        return StringUtils.nullToEmpty(resetToken);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginData data = (LoginData) o;
        // Both equals and hashCode use login and resetToken, which keeps the two consistent.
        return ObjectUtils.isEqual(this.login, data.login) && ObjectUtils.isEqual(this.resetToken, data.resetToken);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(login, resetToken);
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "mLogin='" + login + '\'' +
                ", mResetToken=" + resetToken +
                '}';
    }
}
