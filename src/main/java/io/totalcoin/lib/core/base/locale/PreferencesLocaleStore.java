/*
 * Stores the user's chosen UI language in the private "common" SharedPreferences under
 * KEY_UI_LOCALE. getLocale returns the stored value, or the device's system language when none is
 * stored or the read fails. Saving null or an empty string removes the key, so hasLocale turns
 * false and reads fall back to the system language.
 */
package io.totalcoin.lib.core.base.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.utils.StringUtils;

public class PreferencesLocaleStore implements LocaleStore {

    private final SharedPreferences sharedPreferences;

    public PreferencesLocaleStore(Context context) {
        sharedPreferences = context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    @Override
    public String getLocale() {

        try {
            // The system language is computed as the default on every call, even when a value is
            // stored.
            return sharedPreferences.getString(Keys.UI_LOCALE, getSystemLocale());
        }

        catch (Exception ignore) {
            return getSystemLocale();
        }

    }

    @Override
    public void setLocale(String locale) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (StringUtils.isEmpty(locale)) {
            editor.remove(Keys.UI_LOCALE);
        }

        else {
            editor.putString(Keys.UI_LOCALE, locale);
        }

        // apply writes to disk asynchronously, but later reads on this SharedPreferences instance
        // see the change at once.
        editor.apply();

    }

    @Override
    public boolean hasLocale() {
        return sharedPreferences.contains(Keys.UI_LOCALE);
    }

    private String getSystemLocale() {

        Configuration    configuration  = Resources.getSystem().getConfiguration();
        String           currentLocale;

        // Nougat and later take the first entry of the locale list; older versions read the single
        // locale field. Both keep only the language, so a device set to en_US yields "en".
        currentLocale = DeviceUtils.isNougatOrLater()
                ? configuration.getLocales()
                    .get(0)
                    .getLanguage()
                : configuration.locale
                    .getLanguage();

        return currentLocale;

    }

    enum Keys {

        /**
         * An enum with no constants serves only as a holder for the key name.
         */
        ;

        public static final String UI_LOCALE = "KEY_UI_LOCALE";

    }

}
