/*
 * Qualifier annotation, kept at runtime, that picks one binding when several share a type.
 */
package io.totalcoin.lib.core.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ImageHttpClient {
}
