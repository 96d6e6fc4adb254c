/*
 * Runtime-retained qualifier letting injection sites request this particular binding among
 * same-typed ones.
 */
package io.totalcoin.lib.core.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface GuestHttpClient {
}
