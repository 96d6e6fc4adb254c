/*
 * Static helpers that resolve feature objects by class key and fail fast when the found object is
 * not of the expected type.
 */
package io.totalcoin.lib.core.base.di;

import android.content.Context;

import io.totalcoin.lib.core.feature.FeatureResolver;

/**
 * Feature lookup from a Context through the Application's FeatureResolver. Also stands for
 * {@code FeatureUtils}.
 */
public class FeatureProvider {

    public static <T> T getFeature(Context context, Class<T> key) {
        return getAppComponent(context).getFeature(key);
    }

    /**
     * The key and the expected type can differ. A null result also fails isInstance, so a missing
     * feature throws IllegalStateException just as a wrong type does.
     */
    public static <T> T getFeatureChecked(Context context, Class key, Class<T> instanceof_class) {
        Object feature = getFeature(context, key);
        if (!instanceof_class.isInstance(feature)) {
            throw new IllegalStateException("Feature with key " + key + " should be instance of " + instanceof_class);
        }
        return instanceof_class.cast(feature);
    }

    public static FeatureResolver getAppComponent(Context context) {
        return (FeatureResolver) context.getApplicationContext();
    }
}
