/*
 * Marker annotation without members, discarded by the compiler after checking.
 */
package io.totalcoin.feature.otc.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OtcUserBlockStatus {
}
