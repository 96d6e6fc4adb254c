/*
 * A Serializable value object holding a login, an auth token, a session token and a push token,
 * all filled through setters. Each getter passes its field through ObjectUtils.requireNonNull.
 * equals, hashCode and toString read the fields directly, so an instance with unset fields can
 * still be compared, hashed and printed. With no @SerializedName annotations, Gson uses the Java
 * field names as the JSON keys.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.Serializable;

public class SessionTokenResponse implements Serializable {

    private String login;
    private String authToken;
    private String sessionToken;
    private String pushToken;

    /**
     * The setters accept null without checks, so the requireNonNull check in a getter is the first
     * point that sees an unset or nulled field.
     */
    public String getLogin() {
        return ObjectUtils.requireNonNull(login);
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAuthToken() {
        return ObjectUtils.requireNonNull(authToken);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getSessionToken() {
        return ObjectUtils.requireNonNull(sessionToken);
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getPushToken() {
        return ObjectUtils.requireNonNull(pushToken);
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means a subclass instance never equals this class; all four
        // fields must match under ObjectUtils.isEqual.
        return this == o || (o != null && getClass() == o.getClass()
                && ObjectUtils.isEqual(login, ((SessionTokenResponse) o).login)
                && ObjectUtils.isEqual(authToken, ((SessionTokenResponse) o).authToken)
                && ObjectUtils.isEqual(sessionToken, ((SessionTokenResponse) o).sessionToken)
                && ObjectUtils.isEqual(pushToken, ((SessionTokenResponse) o).pushToken));
    }

    @Override
    public int hashCode() {
        // The hash covers the same four mutable fields as equals, so calling a setter changes the
        // hash of an instance already stored in a hash-based collection.
        return ObjectUtils.hash(login, authToken, sessionToken, pushToken);
    }

    @Override
    public String toString() {
        return "RefreshSessionTokenResponse{" +
                "mLogin='" + login + '\'' +
                ", mAuthToken=" + authToken +
                ", mSessionToken=" + sessionToken +
                ", mPushToken=" + pushToken +
                '}';
    }
    
}
