/*
 * Maps feature classes to holders and returns the holder's value for a requested class, checking
 * the main map first and the override map only when the main map has no entry.
 */
package io.totalcoin.lib.core.feature;

import java.util.HashMap;
import java.util.Map;

/***
 * Class responsible for obtaining feature dependencies.
 */
public final class FeatureManager {
    private static final String TAG = FeatureManager.class.getSimpleName();

    private final Map<Class<?>, FeatureHolder> holders;
    private Map<Class<?>, FeatureHolder> overrides;

    public FeatureManager(Map<Class<?>, FeatureHolder> holders) {
        if (holders == null || holders.isEmpty()) {
            throw new IllegalArgumentException("Prelogin feature holders should be provided!");
        }
        // Copies the given map, so later changes to it do not affect lookups; the override map, by
        // contrast, is kept as passed.
        this.holders = new HashMap<>(holders);
    }

    public <T> T getFeature(final Class<T> key) {
        FeatureHolder holder = holders.get(key);
        if (holder == null && overrides != null) {
            holder = overrides.get(key);
        }
        if (holder == null) {
            throw new IllegalStateException("Failed to get feature with key = " + key);
        }
        return (T) holder.get();
    }

    public void setOverrides(Map<Class<?>, FeatureHolder> overrides) {
        this.overrides = overrides;
    }
}
