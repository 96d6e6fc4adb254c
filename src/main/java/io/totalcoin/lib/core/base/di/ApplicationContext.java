/*
 * Runtime-retained javax.inject qualifier that separates this binding from other bindings of its
 * type.
 */
package io.totalcoin.lib.core.base.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
