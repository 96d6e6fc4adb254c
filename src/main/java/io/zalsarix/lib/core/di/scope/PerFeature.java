package io.zalsarix.lib.core.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Denotes that the annotated element should be a single instance within the specific feature.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Scope
public @interface PerFeature {
}
