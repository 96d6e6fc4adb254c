package io.totalcoin.lib.core.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    /**
     * Opens the system chooser, titled with title, to send text as plain text from activity.
     */
    public static void share(String text, String title, Context context, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
