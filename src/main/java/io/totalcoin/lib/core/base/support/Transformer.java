/*
 * One-argument mapping function, used by the CollectionUtils mapping helpers.
 */
package io.totalcoin.lib.core.base.support;

public interface Transformer<T, R> {

    R apply(T object);

}
