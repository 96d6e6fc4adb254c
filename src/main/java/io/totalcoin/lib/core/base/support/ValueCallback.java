/*
 * Single-method callback that receives one value and returns nothing.
 */
package io.totalcoin.lib.core.base.support;

public interface ValueCallback<T> {

    void accept(T value);

}
