/*
 * Request bodies for exchange-related updates, where each static factory fills one or two fields
 * of a fresh instance. Gson writes the fields under their @SerializedName keys, and with default
 * settings null references are left out. ofRate and ofNickname pass their string through
 * ObjectUtils.requireNonNull before storing it, while the other factories store their arguments as
 * given.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import com.google.gson.annotations.SerializedName;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;

public class ExchangeRequest {

    @SerializedName("amount")
    private BigDecimal amount;

    @SerializedName("paymentMethodUserId")
    private String paymentMethodUserId;

    /**
     * Primitive, so it is written in every serialized request, as 0 whenever a factory other than
     * ofRate built the instance.
     */
    @SerializedName("rate")
    private int rate;

    @SerializedName("currencyId")
    private String currencyId;

    @SerializedName("cryptocurrency")
    private String cryptocurrency;

    @SerializedName("nickname")
    private String nickname;
    
    @SerializedName("text")
    private String text;

    public static ExchangeRequest ofAmount(final BigDecimal amount, final String paymentMethodUserId) {
        // No constructor is declared, so the factories use the implicit public no-argument
        // constructor, and any caller can do the same.
        ExchangeRequest __ = new ExchangeRequest();
        __.amount = amount;
        __.paymentMethodUserId = paymentMethodUserId;
        return __;
    }

    public static ExchangeRequest ofPaymentMethod(final String paymentMethodUserId) {
        ExchangeRequest __ = new ExchangeRequest();
        __.paymentMethodUserId = paymentMethodUserId;
        return __;
    }

    public static ExchangeRequest ofRate(final int rate, final String text) {
        ExchangeRequest __ = new ExchangeRequest();
        __.rate = rate;
        __.text = ObjectUtils.requireNonNull(text);
        return __;
    }

    public static ExchangeRequest ofCurrency(final String currencyId) {
        ExchangeRequest __ = new ExchangeRequest();
        __.currencyId = currencyId;
        return __;
    }

    public static ExchangeRequest ofCryptocurrency(final String cryptocurrency) {
        ExchangeRequest __ = new ExchangeRequest();
        __.cryptocurrency = cryptocurrency;
        return __;
    }

    public static ExchangeRequest ofNickname(final String nickname) {
        ExchangeRequest __ = new ExchangeRequest();
        __.nickname = ObjectUtils.requireNonNull(nickname);
        return __;
    }
}
