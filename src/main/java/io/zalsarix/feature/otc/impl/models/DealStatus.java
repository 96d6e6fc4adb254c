/*
 * A source-retained annotation with no members, whose interface constant lists four
 * terminal-looking deal status strings.
 */
package io.zalsarix.feature.otc.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

@Retention(RetentionPolicy.SOURCE)
public @interface DealStatus {
    /**
     * The interface field is implicitly public, static and final. Arrays.asList returns a
     * fixed-size list, so add or remove calls throw.
     */
    List<String> statuses = Arrays.asList(
            "CANCELLED",
            "REFUSED",
            "FAILED",
            "COMPLETED"
    );
}
