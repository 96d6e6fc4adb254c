/*
 * Source-only marker for int values that hold more-screen action ids.
 */
package io.totalcoin.feature.more.impl.presentation.main.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MoreAction {
}
