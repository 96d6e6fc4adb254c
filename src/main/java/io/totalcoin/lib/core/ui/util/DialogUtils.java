/*
 * Sizes a dialog window to a given pixel width with wrapped height, where the width is the screen
 * width minus side margins.
 */
package io.totalcoin.lib.core.ui.util;

import android.app.Dialog;
import android.view.WindowManager;

import io.totalcoin.lib.core.utils.ObjectUtils;

public class DialogUtils {

    public static void setFullWidth(Dialog dialog) {
        // Subtracts 32dp in total, which equals setWidthWithMargin(dialog, 16).
        setWidth(dialog, ViewHelper.getScreenWidth(dialog.getContext()) - ViewHelper.dpToPx(dialog.getContext(), 32.0F));
    }

    public static void setWidthWithMargin(Dialog dialog, int dialogMarginDp) {
        // The margin is doubled to cover both sides: a 20dp margin removes 40dp from the screen
        // width.
        int dialogWidthPixel = ViewHelper.getScreenWidth(dialog.getContext()) - ViewHelper.dpToPx(dialog.getContext(), (float) (dialogMarginDp * 2));
        setWidth(dialog, dialogWidthPixel);
    }

    public static void setWidth(Dialog dialog, int widthPixel) {
        ObjectUtils.requireNonNull(dialog);
        // A dialog without a window is left unchanged.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(widthPixel, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
