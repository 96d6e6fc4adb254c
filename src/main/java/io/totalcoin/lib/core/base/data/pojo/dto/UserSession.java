/*
 * A mutable Serializable holder for the signed-in user, the auth and session tokens and the app
 * UUID, all filled through setters. Getters return the fields unchecked, so an unset value comes
 * back as null. All four fields take part in equals, hashCode and toString, even though the app
 * UUID has no getter.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.Serializable;

public class UserSession implements Serializable {

    private User mUser;
    private String mAuthToken;
    private String mSessionToken;
    private String mAppUUID;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String authToken) {
        this.mAuthToken = authToken;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.mSessionToken = sessionToken;
    }

    /**
     * The UUID is never read back through a getter; it only affects equals, hashCode and toString.
     */
    public void setAppUuid(String uuid) {
        mAppUUID = uuid;
    }

    @Override
    public boolean equals(Object o) {
        // User equality is decided by ObjectUtils.isEqual on the two User objects. The getClass
        // check keeps subclasses from ever comparing equal.
        return this == o || (o != null && getClass() == o.getClass()
                && ObjectUtils.isEqual(mUser, ((UserSession) o).mUser)
                && ObjectUtils.isEqual(mAuthToken, ((UserSession) o).mAuthToken)
                && ObjectUtils.isEqual(mSessionToken, ((UserSession) o).mSessionToken)
                && ObjectUtils.isEqual(mAppUUID, ((UserSession) o).mAppUUID));
    }

    @Override
    public int hashCode() {
        // The hash depends on all four mutable fields, so changing any of them after the session
        // is used as a hash key leaves it unfindable under its old hash.
        return ObjectUtils.hash(mUser, mAuthToken, mSessionToken, mAppUUID);
    }

    @Override
    public String toString() {
        return "LoginUserResponse{" +
                "mUser=" + mUser +
                ", mAuthToken='" + mAuthToken + '\'' +
                ", mSessionToken='" + mSessionToken + '\'' +
                ", mAppUUID='" + mAppUUID + '\'' +
                '}';
    }
}
