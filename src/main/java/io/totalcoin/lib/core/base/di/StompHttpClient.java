/*
 * Runtime qualifier that keys a distinct binding, so same-typed dependencies do not collide.
 */
package io.totalcoin.lib.core.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface StompHttpClient {
}
