package io.totalcoin.lib.core.base.support;

import android.content.Context;
import android.content.SharedPreferences;

import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * App-wide key/value preferences, set up once in the Application's attachBaseContext.
 */
public final class AppPreferences {

    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return ObjectUtils.requireNonNullWithMessage(instance, "AppPreferences.init was not called");
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
