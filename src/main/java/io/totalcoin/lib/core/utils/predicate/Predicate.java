package io.totalcoin.lib.core.utils.predicate;

/**
 * A test on one value, used to filter lists ({@code CollectionUtils.filter}) and to find items
 * ({@code AnalyticsEvent}). Declares no checked exception, so callers test without a try.
 */
public interface Predicate<T> {

    boolean test(T value);
}
