/*
 * Declares an empty marker annotation kept only in source, dropped at compile.
 */
package io.zalsarix.lib.legacy.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NotificationStatus {
}
