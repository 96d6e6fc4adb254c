/*
 * Declares a marker annotation with no members; SOURCE retention means the compiler discards it.
 */
package io.totalcoin.lib.core.base.data.enumeration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnalyticsSection {

}
