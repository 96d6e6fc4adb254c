/*
 * A source-retained annotation without members that leaves no trace in class files.
 */
package io.zalsarix.feature.otc.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OtcUserBlockStatus {
}
