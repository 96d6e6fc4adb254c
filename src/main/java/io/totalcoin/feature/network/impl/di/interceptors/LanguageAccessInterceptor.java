/*
 * Runtime-retained qualifier annotation that selects one of several bindings sharing the same
 * type.
 */
package io.totalcoin.feature.network.impl.di.interceptors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface LanguageAccessInterceptor {
}
