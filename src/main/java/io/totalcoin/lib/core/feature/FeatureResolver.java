/*
 * Looks up a feature instance by its class; BaseFeatureHolder delegates getFeature to it.
 */
package io.totalcoin.lib.core.feature;

public interface FeatureResolver {

    <T> T getFeature(final Class<T> key);
}
