/*
 * Holds a currency code and a set of codes as a value object. The constructor normalises a null
 * currency to an empty string and upper-cases every code, and equals and hashCode compare both
 * fields.
 */
package io.totalcoin.feature.ticket.model;

import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.base.support.Transformer;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Set;

public class Ticket {

    /**
     * Shared instance built from two nulls, so its currency is the empty string.
     */
    public static final Ticket EMPTY = new Ticket(null, null);
    private final String currency;
    private final Set<String> codes;

    public Ticket(final String currency, final Set<String> codes) {
        this.currency = StringUtils.nullToEmpty(currency);
        // Upper-casing uses the default locale and makes codes compare without regard to case, so
        // tickets built from {"btc"} and {"BTC"} are equal.
        this.codes = CollectionUtils.mapSet(codes, (Transformer<String, String>) String::toUpperCase);
    }

    public String getCurrency() {
        return currency;
    }

    public Set<String> getCodes() {
        return codes;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Ticket ticket = (Ticket) o;

        // Both fields are normalised on construction, so this comparison sees the stored forms,
        // not what the caller passed in.
        return ObjectUtils.isEqual(currency, ticket.currency) &&
                ObjectUtils.isEqual(codes, ticket.codes);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(currency, codes);
    }

    @Override
    public String toString() {
        return "Ticket{" +
                "mCurrency='" + currency + '\'' +
                ", mCodes=" + codes +
                '}';
    }
}
