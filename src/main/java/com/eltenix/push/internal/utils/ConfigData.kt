/*
 * Holds shared constants: the log tag, bundle keys for a message and a button id, and two
 * notification channel ids.
 */
package com.eltenix.push.internal.utils

internal class ConfigData {
    companion object {
        internal val elteNixTag: String = "|ElteNix messaging|"
        internal val MESSAGE_BUNDLE: String = "com.eltenix.android.MESSAGE_BUNDLE"
        internal val BUTTON_ID_BUNDLE: String = "com.eltenix.android.BUTTON_ID"
        internal val DEFAULT_CHANNEL: String = "_eltenix"
        internal val MUTE_CHANNEL: String = "_eltenix_mute"
    }
}
