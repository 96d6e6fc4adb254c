/*
 * Immutable value holding a login and a password reset token, which Gson reads from the login and
 * resetToken fields. Either field may be null. The getters turn null into an empty string, while
 * equals and hashCode use the raw values through ValueUtils, so two instances match only when both
 * fields match.
 */
package io.zalsarix.feature.user.impl.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import checks.NullUtils;
import checks.ValueUtils;

public final class PasswordResetInfo {
    @SerializedName("login")
    private final String mLogin;
    @SerializedName("resetToken")
    private final String mResetToken;

    public PasswordResetInfo(@Nullable String login,
                             @Nullable String resetToken) {
        this.mLogin = login;
        this.mResetToken = resetToken;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;

        if (obj == null || PasswordResetInfo.class != obj.getClass()) return false;

        final PasswordResetInfo rhs = (PasswordResetInfo) obj;

        return ValueUtils.equal(mLogin, rhs.mLogin) && ValueUtils.equal(mResetToken, rhs.mResetToken);
    }

    @NonNull
    public String getLogin() {
        // Callers always get a non-null value, so an absent login reads as an empty string.
        return NullUtils.nullToEmpty(mLogin);
    }

    @NonNull
    public String getResetToken() {
        // Same null-to-empty rule as getLogin.
        return NullUtils.nullToEmpty(mResetToken);
    }

    @Override
    public int hashCode() {
        return ValueUtils.hash(mLogin, mResetToken);
    }

    @NonNull
    @Override
    public String toString() {
        return "Wallet{" +
                "mLogin='" + mLogin + '\'' +
                ", mResetToken=" + mResetToken +
                '}';
    }
}
