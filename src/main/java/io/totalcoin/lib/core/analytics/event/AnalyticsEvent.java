/*
 * Mutable analytics event: a required name plus a set of key/value parameters kept in the order
 * AnalyticsParam.compareTo defines, with one parameter per key.
 */
package io.totalcoin.lib.core.analytics.event;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.util.SortedSet;
import java.util.TreeSet;

public class AnalyticsEvent {

    private final String name;
    private final SortedSet<AnalyticsParam> params;

    public AnalyticsEvent(String name) {
        this.name = ObjectUtils.requireNonNull(name);
        this.params = new TreeSet<>();
    }

    private static boolean hasKey(String key, AnalyticsParam analyticsParam) {
        return analyticsParam.getKey().equals(key);
    }

    /**
     * Replaces any existing parameter with the same key, found by a linear scan, then adds the new
     * one; for example putParam("a","1") then putParam("a","2") leaves only a=2. Returns this for
     * chaining.
     */
    public AnalyticsEvent putParam(String key, String value) {
        AnalyticsParam param = find(params, element -> hasKey(key, element));
        if (param != null) {
            params.remove(param);
        }
        params.add(new AnalyticsParam(key, value));
        return this;
    }

    /**
     * Returns the live set held by the event, not a copy.
     */
    public SortedSet<AnalyticsParam> getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    private <T> T find(Iterable<T> collection, Predicate<T> predicate) {
        ObjectUtils.requireNonNull(collection);
        ObjectUtils.requireNonNull(predicate);
        for (T item : collection) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }
}
