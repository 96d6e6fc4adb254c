package io.totalcoin.lib.core.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page so the user can rate or update it: the Play Store app when installed,
 * else the store's web page. Stands for AppRatingLauncher.start(Context) (DealsActivity) and
 * AppUpdater.startUpdate(Activity) (BottomNavigationActivity's forced update).
 */
public final class RateAppHelper {

    private RateAppHelper() {
    }

    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
