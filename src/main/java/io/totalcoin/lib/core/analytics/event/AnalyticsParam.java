/*
 * Immutable key/value pair for an analytics event; equality and hashing use both fields, while
 * ordering compares the toString text, in which the key comes before the value.
 */
package io.totalcoin.lib.core.analytics.event;

import io.totalcoin.lib.core.utils.ObjectUtils;

import java.io.Serializable;

public class AnalyticsParam implements Serializable, Comparable {

    private final String key;
    private final String value;

    @Override
    public int compareTo(Object o) {
        return compareByString((AnalyticsParam) o);
    }

    /**
     * Package-private, so code outside this package creates parameters through
     * AnalyticsEvent.putParam.
     */
    AnalyticsParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnalyticsParam that = (AnalyticsParam) o;
        return ObjectUtils.isEqual(key, that.key) &&
                ObjectUtils.isEqual(value, that.value);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(key, value);
    }

    @Override
    public String toString() {
        return "AnalyticsParam{" +
                "mKey='" + key + '\'' +
                ", mValue=" + value +
                '}';
    }

    /**
     * A zero result means identical key and value text, so a TreeSet treats two such parameters as
     * one element.
     */
    public int compareByString(AnalyticsParam analyticsParam) {
        return this.toString().compareTo(analyticsParam.toString());
    }
}
