package io.totalcoin.lib.core.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the system share sheet.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Opens the share sheet for the message, titled chooserTitle; the context builds the intent
     * and the activity starts it.
     */
    public static void share(String message, String chooserTitle, Context context, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(send, chooserTitle));
    }
}
