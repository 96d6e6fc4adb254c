/*
 * Reads required extras from an Intent, throwing IllegalStateException when the intent or the
 * extra is missing, and builds an Intent that carries a single boolean extra.
 */
package io.totalcoin.lib.core.ui.util;

import android.content.Intent;
import android.os.Parcelable;

public class IntentUtils {
    public static <T extends Parcelable> T getRequiredParcelableExtra(final Intent intent, final String key) {
        // A key stored with a null value fails just like a missing key; the extra is then read a
        // second time for the return.
        if (intent == null || intent.getParcelableExtra(key) == null) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return intent.getParcelableExtra(key);
    }

    public static String getRequiredStringExtra(final Intent intent, final String key) {
        if (intent == null || intent.getStringExtra(key) == null) {
            throw new IllegalStateException("Unexpected behavior");
        }
        return intent.getStringExtra(key);
    }

    public static Intent createBooleanIntent(final String key, final boolean value) {
        final Intent intent = new Intent();
        intent.putExtra(key, value);
        return intent;
    }
}
