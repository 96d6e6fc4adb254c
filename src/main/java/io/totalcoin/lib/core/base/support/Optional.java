package io.totalcoin.lib.core.base.support;

/**
 * A value that may be absent, for Rx streams, which cannot carry null.
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /** A null value gives an absent Optional. */
    public static <T> Optional<T> of(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    /** The value; null when absent. */
    public T get() {
        return value;
    }
}
