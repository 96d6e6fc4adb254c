package io.totalcoin.lib.core.base.analytics.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Типы внутренних событий приложения.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InAppEventType {
}
