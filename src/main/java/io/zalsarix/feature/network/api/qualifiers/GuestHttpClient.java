/*
 * A runtime-retained javax.inject qualifier for choosing between same-typed HTTP client bindings.
 */
package io.zalsarix.feature.network.api.qualifiers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface GuestHttpClient {
}
