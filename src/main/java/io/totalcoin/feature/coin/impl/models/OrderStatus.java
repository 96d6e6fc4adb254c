/*
 * Source-only annotation with no members; it tags OrderItem's status parameter and is gone at
 * runtime.
 */
package io.totalcoin.feature.coin.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderStatus {
}
