/*
 * Value object that Gson fills with a login and a password; registerUser in UserApi returns it
 * inside a DataResponse. The getters pass each field through StringUtils.nullToEmpty, while
 * equals, hashCode and toString use the raw fields.
 */
package io.totalcoin.feature.user.impl.model;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public final class LoginCredentials {

    /**
     * This field has no SerializedName, so Gson maps it by its own field name, password.
     */
    private String password;

    @SerializedName("login")
    private String login;

    public String getLogin() {
        return StringUtils.nullToEmpty(login);
    }

    public String getPassword() {
        return StringUtils.nullToEmpty(password);
    }

    public void setPassword(final String password) {

        this.password = ObjectUtils.requireNonNull(password);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginCredentials data = (LoginCredentials) o;
        // Two instances are equal only when both login and password match, and hashCode hashes the
        // same two fields to stay consistent with equals.
        return ObjectUtils.isEqual(this.login, data.login) && ObjectUtils.isEqual(this.password, data.password);
    }

    @Override
    public int hashCode() {

        return ObjectUtils.hash(login, password);
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "mLogin='" + login + '\'' +
                ", mPassword=" + password +
                '}';
    }
}
