package io.totalcoin.lib.core.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity that hosts a view.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Unwraps the view's context through its ContextWrappers; null when no activity is found.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
