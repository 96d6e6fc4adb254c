/*
 * Annotation type whose constant lists two order type codes, 2 and 3, in a fixed-size list.
 */
package io.totalcoin.lib.core.base.data.pojo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

@Retention(RetentionPolicy.SOURCE)
public @interface OrderType {

    List<Integer> types = Arrays.asList(
            2,
            3
    );

}
