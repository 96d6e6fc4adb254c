/*
 * Qualifier retained at runtime so the injector matches this binding apart from others.
 */
package io.totalcoin.lib.core.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface UserHttpClient {
}
