/*
 * Marker annotation with no members, kept only in source.
 */
package io.totalcoin.feature.otc.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OtcRating {
}
