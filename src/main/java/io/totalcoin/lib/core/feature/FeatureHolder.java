/*
 * Supplies a feature instance on request; FeatureManager calls get for each lookup.
 */
package io.totalcoin.lib.core.feature;

public interface FeatureHolder<T> {

    T get();
}
