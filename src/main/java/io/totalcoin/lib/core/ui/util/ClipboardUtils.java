/*
 * Puts a text value on the system clipboard as a plain-text clip, replacing the current primary
 * clip.
 */
package io.totalcoin.lib.core.ui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, CharSequence value) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text is set.
        ClipData clipData = ClipData.newPlainText(null, value);
        clipboardManager.setPrimaryClip(clipData);
    }
}
