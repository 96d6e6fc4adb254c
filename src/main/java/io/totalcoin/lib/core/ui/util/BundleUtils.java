/*
 * Helpers for building a Bundle and reading values from one. The getRequired methods turn a
 * missing bundle, a missing key or an absent value into IllegalStateException, and the other
 * getters fall back to false or null.
 */
package io.totalcoin.lib.core.ui.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import io.totalcoin.lib.core.utils.StringUtils;

public class BundleUtils {
    public static Bundle createStringBundle(final String key, final String value) {
        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Throws when the bundle is null, the key is absent or StringUtils.isEmpty flags the value, so
     * a caller gets either a usable string or an exception.
     */
    public static String getRequiredString(final Bundle bundle, final String key) {
        if (bundle == null || !bundle.containsKey(key) || StringUtils.isEmpty(bundle.getString(key))) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return StringUtils.nullToEmpty(bundle.getString(key));
    }

    public static <T extends Parcelable> T getRequiredParcelable(final Bundle bundle, final String key) {
        // The key check and the null check together also reject an entry that is present but
        // stored as null; the value is read a second time for the return.
        if (bundle == null || !bundle.containsKey(key) || bundle.getParcelable(key) == null) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return bundle.getParcelable(key);
    }

    public static <T extends Serializable> T getRequiredSerializable(final Bundle bundle, final String key) {
        if (bundle == null || !bundle.containsKey(key) || bundle.getSerializable(key) == null) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return (T) bundle.getSerializable(key);
    }

    /**
     * Returns false for a null bundle; Bundle.getBoolean also yields false for a missing key.
     */
    public static boolean getBoolean(final Bundle bundle, final String key) {
        return bundle != null && bundle.getBoolean(key);
    }

    public static String getOptionalString(final Bundle bundle, final String key) {
        // Returns null both when the bundle or key is missing and when null was stored under the
        // key.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : null;
    }
}
