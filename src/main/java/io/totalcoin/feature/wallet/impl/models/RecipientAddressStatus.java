/*
 * Holds the server's verdict on a recipient address, filled only by Gson from the valid, internal,
 * warning, error and errorCode keys; the class declares no constructor and no setters. Only valid
 * and internal have getters, and the other three fields appear only in equals, hashCode and
 * toString.
 */
package io.totalcoin.feature.wallet.impl.models;

import com.google.gson.annotations.SerializedName;

import static io.totalcoin.lib.core.utils.ObjectUtils.hash;
import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

public final class RecipientAddressStatus {

    @SerializedName("valid")
    private Boolean valid;
    @SerializedName("internal")
    private Boolean internal;
    @SerializedName("warning")
    private String warning;
    @SerializedName("error")
    private String error;
    @SerializedName("errorCode")
    private Integer errorCode;

    /**
     * Returns the boxed Boolean as stored, which stays null when the JSON omitted the key, so
     * unboxing it directly can throw NullPointerException.
     */
    public Boolean getValid() {
        return valid;
    }

    public Boolean getInternal() {
        return internal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecipientAddressStatus that = (RecipientAddressStatus) o;
        return isEqual(valid, that.valid) &&
                isEqual(internal, that.internal) &&
                isEqual(warning, that.warning) &&
                isEqual(error, that.error) &&
                isEqual(errorCode, that.errorCode);
    }

    @Override
    public int hashCode() {
        return hash(valid, internal, warning, error, errorCode);
    }

    @Override
    public String toString() {
        return "RecipientAddressStatus{" +
                "mIsValid='" + valid + '\'' +
                ", mIsInternal='" + internal + '\'' +
                ", mWarning='" + warning + '\'' +
                ", mError='" + error + '\'' +
                ", mErrorCode=" + errorCode +
                '}';
    }
}
