package io.totalcoin.lib.core.base.support;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

/**
 * Android version and device checks.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** TLS 1.2 is on by default from Lollipop; older versions need the security provider update. */
    public static boolean isTlsEnabledByDefault() {
        return isLollipopOrLater();
    }

    /**
     * From Nougat a receiver declared in the manifest no longer gets CONNECTIVITY_ACTION, so
     * screens register one at run time.
     */
    public static boolean isNetworkReceiverRequired() {
        return isNougatOrLater();
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** A screen whose smallest width is at least 600dp. */
    public static boolean isTablet() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writing to shared storage needs no run-time permission before Marshmallow (granted at
     * install) nor from Android Q (files go through MediaStore).
     */
    public static boolean hasWritePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isAndroidQ();
    }
}
