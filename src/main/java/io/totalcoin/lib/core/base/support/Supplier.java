package io.totalcoin.lib.core.base.support;

public interface Supplier<T> {

    T get();

}
