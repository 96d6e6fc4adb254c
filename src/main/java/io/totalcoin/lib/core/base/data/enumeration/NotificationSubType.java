/*
 * Annotation type whose implicit public static constant lists seven deal notification subtype
 * strings; Arrays.asList makes the list fixed-size, so add or remove throws.
 */
package io.totalcoin.lib.core.base.data.enumeration;

import java.util.Arrays;
import java.util.List;

public @interface NotificationSubType {

    List<String> subTypes               = Arrays.asList(
            "deal_start",
            "deal_canceled",
            "deal_refused",
            "deal_accepted",
            "deal_confirm_transfer",
            "deal_completed",
            "deal_dispute"
    );

}
