/*
 * Source-only annotation with no members, so it is dropped at compile time and has no effect on
 * requests or parsing.
 */
package io.totalcoin.feature.coin.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TimeFrame {
}
