/*
 * Request body assembled through the nested Builder. Each setter stores one value and returns the
 * builder for chaining, and build passes the seven current values to the private constructor.
 * Fields left unset stay null, and with Gson's default settings they are left out of the JSON. The
 * body has no getters, so its values reach the outside only through serialization and toString.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UniversalBody {
    @SerializedName("address")
    private String mAddress;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("recipient")
    private String mRecipient;
    @SerializedName("amount")
    private BigDecimal mAmount;
    @SerializedName("guid")
    private String mGuid;
    @SerializedName("fee")
    private BigDecimal mFee;
    @SerializedName("login")
    private String mLogin;

    /**
     * Private so that Builder.build is the only way to create an instance.
     */
    private UniversalBody(
            final String address,
            final String currency,
            final String recipient,
            final BigDecimal amount,
            final String guid,
            final BigDecimal fee,
            final String login
    ) {
        mAddress = address;
        mCurrency = currency;
        mRecipient = recipient;
        mAmount = amount;
        mGuid = guid;
        mFee = fee;
        mLogin = login;
    }

    @Override
    public String toString() {
        return "UniversalBody{" +
                "mAddress='" + mAddress + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mRecipient='" + mRecipient + '\'' +
                ", mAmount=" + mAmount +
                ", mGuid='" + mGuid + '\'' +
                ", mFee=" + mFee +
                ", mLogin=" + mLogin +
                '}';
    }

    /**
     * Mirrors the body's fields one to one and checks nothing, so any combination of values,
     * including all null, builds successfully.
     */
    public static final class Builder {
        private String mAddress;
        private String mCurrency;
        private String mRecipient;
        private BigDecimal mAmount;
        private String mGuid;
        private BigDecimal mFee;
        private String mLogin;

        public Builder setAddress(final String address) {
            mAddress = address;
            return this;
        }

        public Builder setCurrency(final String currency) {
            mCurrency = currency;
            return this;
        }

        public Builder setRecipient(final String recipient) {
            mRecipient = recipient;
            return this;
        }

        public Builder setAmount(final BigDecimal amount) {
            mAmount = amount;
            return this;
        }

        public Builder setGuid(final String guid) {
            mGuid = guid;
            return this;
        }

        public Builder setFee(final BigDecimal fee) {
            mFee = fee;
            return this;
        }

        public Builder setLogin(final String login) {
            mLogin = login;
            return this;
        }

        /**
         * Each call creates a new body from the builder's current values, so one builder can
         * produce several bodies, and later setter calls do not change bodies already built.
         */
        public UniversalBody build() {
            return new UniversalBody(mAddress, mCurrency, mRecipient, mAmount, mGuid, mFee, mLogin);
        }
    }

}
