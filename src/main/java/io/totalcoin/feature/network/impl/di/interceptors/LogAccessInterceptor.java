/*
 * Runtime-retained javax.inject qualifier that marks one binding among others of the same type.
 */
package io.totalcoin.feature.network.impl.di.interceptors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAccessInterceptor {
}
