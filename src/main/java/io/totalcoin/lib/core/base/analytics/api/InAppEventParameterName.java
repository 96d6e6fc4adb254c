package io.totalcoin.lib.core.base.analytics.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Имена параметров внутренних событий.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InAppEventParameterName {
}
