/*
 * Runtime-retained javax.inject qualifier that picks out one binding from others of the same type.
 */
package io.totalcoin.feature.network.impl.di.interceptors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionAccessInterceptor {
}
