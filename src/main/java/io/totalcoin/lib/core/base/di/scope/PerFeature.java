package io.totalcoin.lib.core.base.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 *  Identifies a type that the injector only instantiates once per feature.
 *  @see javax.inject.Singleton
 */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFeature {
}
