/*
 * Qualifier kept at runtime, separating its binding from others of the same type.
 */
package io.totalcoin.lib.core.base.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface GuestHttpClient {
}
