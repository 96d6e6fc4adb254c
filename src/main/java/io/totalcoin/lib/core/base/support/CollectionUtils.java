/*
 * Static list, set and map helpers. Most treat a null input as empty, copies are shallow and new,
 * and the mapping helpers drop any element whose transform throws.
 */
package io.totalcoin.lib.core.base.support;

import android.os.Parcel;

import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.predicate.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {

    public static <T> List<T> filter(List<T> collection, Predicate<T> predicate) {
        List<T> result;
        // A null or empty input returns the shared immutable empty list without touching the
        // predicate, so that result must not be added to. A null predicate is checked only when
        // there are items.
        if (!(collection == null || collection.isEmpty())) {
            ObjectUtils.requireNonNull(predicate);
            result = new ArrayList<>();
            for (int i = 0; i < collection.size(); i++) {
                T item = collection.get(i);
                try {
                    if (predicate.test(item)) {
                        result.add(item);
                    }
                } catch (Exception e) {
                    // The first throwing predicate aborts the whole filter, unlike mapList and
                    // mapSet, which skip the failing item.
                    throw new RuntimeException(e);
                }
            }
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Elements are shared, but the new list can change without affecting the source; null gives an
     * empty list.
     */
    public static <T> List<T> copyList(List<T> value) {
        List<T> result = new ArrayList<>();
        if (value != null) {
            result.addAll(value);
        }
        return result;
    }

    public static <T> Set<T> copySet(Set<T> value) {
        Set<T> result = new HashSet<>();
        if (value != null) {
            result.addAll(value);
        }
        return result;
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> value) {
        Map<K, V> result = new HashMap<>();
        if (value != null) {
            result.putAll(value);
        }
        return result;
    }

    /**
     * The list must be non-null, since the for-each dereferences it. An element whose transform
     * throws is left out, so [a, b, c] with b failing yields [f(a), f(c)].
     */
    public static <F, T> List<T> mapList(List<F> collection, Transformer<F, T> transformer) {
        List<T> result = new ArrayList<>();
        for (F item : collection) {
            try {
                result.add(transformer.apply(item));
            } catch (Exception ignored) {

            }
        }
        return result;
    }

    /**
     * Results land in a HashSet, so two items mapping to equal values collapse into one entry.
     */
    public static <F, T> Set<T> mapSet(Set<F> collection, Transformer<F, T> transformer) {
        Set<T> result = new HashSet<>();
        if (collection != null) {
            for (F item : collection) {
                try {
                    result.add(transformer.apply(item));
                } catch (Exception ignored) {

                }
            }
        }
        return result;
    }

    /**
     * Fills a fresh ArrayList, passing the loader to Parcel.readList for the element classes.
     */
    public static <T> List<T> readList(Parcel in, ClassLoader loader) {
        ArrayList<T> result = new ArrayList<>();
        in.readList(result, loader);
        return result;
    }

}
