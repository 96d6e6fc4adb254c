/*
 * Holds a fixed-length sequence of values of any type, which callers read by index and cast to the
 * type they expect.
 */
package io.totalcoin.lib.core.base.data.pojo.dto;

import java.io.Serializable;
import java.util.Arrays;

public class Tuple implements Serializable {

    public final Object[] values;

    /**
     * The varargs array is stored as given, so an array passed in directly stays shared with the
     * caller.
     */
    public Tuple(final Object... values) {
        this.values = values;
    }

    /**
     * Unchecked cast: if T is wrong, the ClassCastException appears where the caller assigns the
     * result, not here. An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(final int key) {
        return (T) values[key];
    }
    
    public int size() {
        return values.length;
    }

    @Override
    public String toString() {
        return "Tuple{" +
                "values=" + Arrays.toString(values) +
                '}';
    }
}
