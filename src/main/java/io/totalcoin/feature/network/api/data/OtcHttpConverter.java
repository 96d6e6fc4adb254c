/*
 * Runtime-retained javax.inject qualifier that tags the Converter.Factory binding NetworkComponent
 * exports.
 */
package io.totalcoin.feature.network.api.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface OtcHttpConverter {
}
