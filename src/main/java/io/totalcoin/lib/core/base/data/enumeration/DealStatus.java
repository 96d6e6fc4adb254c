/*
 * Annotation type whose implicit public static constant lists four deal status strings in a
 * fixed-size list.
 */
package io.totalcoin.lib.core.base.data.enumeration;

import java.util.Arrays;
import java.util.List;

public @interface DealStatus {

    List<String> statuses               = Arrays.asList(
            "CANCELLED",
            "REFUSED",
            "FAILED",
            "COMPLETED"
    );

}
