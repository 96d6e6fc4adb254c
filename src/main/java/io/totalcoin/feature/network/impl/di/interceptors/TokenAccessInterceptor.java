/*
 * Runtime-retained qualifier annotation that separates one binding from other bindings of equal
 * type.
 */
package io.totalcoin.feature.network.impl.di.interceptors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface TokenAccessInterceptor {
}
