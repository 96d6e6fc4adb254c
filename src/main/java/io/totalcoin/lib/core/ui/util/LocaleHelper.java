/*
 * Static helpers for language, region and localized text. wrapWithLocale reads the saved language
 * from the LocaleStore held by the AppComponent feature. It makes that language the process
 * default and returns a context whose configuration uses it. getErrorMessage turns numeric remote
 * error codes into string resources, falling back to a generic message. getCountryCode and
 * getCurrentLocale work out a region from the SIM or the system configuration, isLocaleSupported
 * checks a language against a resource array, and buildCurrencyList pairs parallel code and name
 * arrays with the enabled set from preferences.
 */
package io.totalcoin.lib.core.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.UiResources.ArrayIds;
import io.totalcoin.lib.core.ui.UiResources.StringIds;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocaleHelper {

    /**
     * The Configuration edited here is the one returned by the context's Resources; the branches
     * below decide whether it is applied to a new context or to those Resources in place.
     */
    public static ContextWrapper wrapWithLocale(Context context) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        LocaleStore dispatchers = FeatureProvider.getFeature(context, AppComponent.class).getDispatchers();
        String lang = dispatchers.getLocale();

        // The stored string becomes the locale's language with no country, so a value such as "de"
        // yields a language-only locale.
        Locale locale = new Locale(lang);
        // This changes the JVM-wide default, so later formatting anywhere in the process that uses
        // the default locale follows the saved language too.
        Locale.setDefault(locale);

        // From API 24 (Nougat) setLocale is used; older releases only have the public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        // From API 17 createConfigurationContext returns a new context carrying the configuration;
        // older releases instead update the shared Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(configuration);
        } else {
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        // The result wraps whichever context the branch above produced: the new configuration
        // context, or the original one whose Resources were updated.
        return new ContextWrapper(context);
    }

    // Maps a remote error code to a localized message
    public static String getErrorMessage(Context context, int code) {
        // Each case returns at once, so no case falls through to another. Several codes share one
        // message: 121 and 161, 167 and 170, 1107 and 1108, and 1120 to 1122. For example 1121
        // returns error_otc_limit_error.
        switch (code) {
            case 211:
                return context.getString(StringIds.error_mailformed_uri_alias);
            case 302:
                return context.getString(StringIds.error_wallet_cannot_be_created);
            case -3:
                return context.getString(StringIds.error_no_application_for_this_file);
            case 320:
                return context.getString(StringIds.error_coupon_activation);
            case 324:
                return context.getString(StringIds.error_coupon_already_activated);
            case 325:
                return context.getString(StringIds.error_coupon_expired);
            case 503:
                return context.getString(StringIds.error_server_maintenance);
            case 429:
                return context.getString(StringIds.error_rate_limiting);
            case 121:
            case 161:
                return context.getString(StringIds.error_wrong_confirmation_code);
            case 120:
                return context.getString(StringIds.error_confirmation_code_cannot_be_sent);
            case 167:
            case 170:
                return context.getString(StringIds.error_restore_key_not_valid);
            case 505:
                return context.getString(StringIds.error_wrong_trading_lot);
            case 502:
                return context.getString(StringIds.error_insufficient_funds_for_order);

            // user errors
            case 100:
                return context.getString(StringIds.error_user_doesnt_exist);
            case 101:
                return context.getString(StringIds.error_login_already_exists);
            case 102:
                return context.getString(StringIds.error_user_exists_and_activated);
            case 103:
                return context.getString(StringIds.error_user_not_activated);
            case 104:
                return context.getString(StringIds.error_user_disabled);
            case 105:
                return context.getString(StringIds.error_wrong_user_activation_code);
            case 106:
                return context.getString(StringIds.error_wrong_user_password);
            case 107:
                return context.getString(StringIds.error_wrong_user_pin_code);
            case 108:
                return context.getString(StringIds.error_user_create_fail);
            case 109:
                return context.getString(StringIds.error_user_activate_fail);
            case 110:
                return context.getString(StringIds.error_user_login_fail);
            case 116:
                return context.getString(StringIds.error_invalid_token);
            case 112:
                return context.getString(StringIds.error_password_isnt_set);
            case 113:
                return context.getString(StringIds.error_passwords_not_equal);
            case 114:
                return context.getString(StringIds.error_auth_method_not_set);
            case 115:
                return context.getString(StringIds.error_user_not_logged_in);

            // coupon activation errors
            case 323:
                return context.getString(StringIds.error_coupon_no_info);
            case 326:
                return context.getString(StringIds.error_coupon_cancelled);
            case 327:
                return context.getString(StringIds.error_coupon_no_active);

            // otc profile actions
            case 1160:
                return context.getString(StringIds.error_otc_user_not_found);
            case 1161:
                return context.getString(StringIds.error_otc_user_already_changed_nick_once);
            case 1162:
                return context.getString(StringIds.error_otc_user_same_name);
            case 1163:
                return context.getString(StringIds.error_otc_nick_already_using);
            case 1164:
                return context.getString(StringIds.error_otc_nick_wrong_length);
            case 1165:
                return context.getString(StringIds.error_otc_nick_has_wrong_letters);

            // otc payment methods action
            case 1130:
                return context.getString(StringIds.error_otc_payment_method_not_found);
            case 1180:
                return context.getString(StringIds.error_otc_payment_method_user_not_found);

            // otc currencies
            case 1010:
                return context.getString(StringIds.error_otc_incorrect_paging);
            case 1020:
                return context.getString(StringIds.error_otc_currency_not_found);

            //otc advertisements
            case 1101:
                return context.getString(StringIds.error_otc_advertisement_not_found);
            case 1102:
                return context.getString(StringIds.error_otc_advertisement_limit);
            case 1103:
                return context.getString(StringIds.error_otc_adv_actions_forbidden);
            case 1104:
                return context.getString(StringIds.error_otc_adv_balance_less_max);
            case 1105:
                return context.getString(StringIds.error_otc_adv_incorrect_price);
            case 1109:
                return context.getString(StringIds.error_otc_adv_payment_method_limit);
            case 1106:
                return context.getString(StringIds.error_otc_adv_balance_not_meet);
            case 1107:
            case 1108:
                return context.getString(StringIds.error_otc_adv_incorrect_price_change);
            case 1110:
                return context.getString(StringIds.error_otc_wrong_percent_or_fixed_price);
            case 1111:
                return context.getString(StringIds.error_otc_percent_format_error);
            case 1112:
                return context.getString(StringIds.error_otc_fixed_price_format_error);
            case 1113:
                return context.getString(StringIds.error_otc_general_price_format_error);

            // otc deals actions
            case 1152:
                return context.getString(StringIds.error_otc_active_dials_page_limit);
            case 1151:
                return context.getString(StringIds.error_otc_insufficient_funds);
            case 1150:
                return context.getString(StringIds.error_otc_respondent_active_deals_exceed);
            case 1149:
                return context.getString(StringIds.error_otc_dispute_wait_timeout);
            case 1148:
                return context.getString(StringIds.error_otc_active_deals_exceed);
            case 1147:
                return context.getString(StringIds.error_otc_requisites_required);
            case 1145:
                return context.getString(StringIds.error_otc_no_such_advertisement);
            case 1144:
                return context.getString(StringIds.error_otc_internal_error);
            case 1146:
                return context.getString(StringIds.error_otc_amount_not_in_limit);
            case 1142:
                return context.getString(StringIds.error_otc_no_rate_value);
            case 1141:
                return context.getString(StringIds.error_otc_no_such_deal);
            case 1140:
                return context.getString(StringIds.error_otc_deal_not_found);
            case 1143:
                return context.getString(StringIds.error_otc_not_allowed);

            case 1120:
            case 1121:
            case 1122:
                return context.getString(StringIds.error_otc_limit_error);
        }
        // Reached for any code without a case, such as 0 or 999, so callers always get a non-null
        // string resource.
        return context.getString(StringIds.error_remote_unknown);
    }

    /**
     * The country source is tried in order: SIM country ISO, then the system locale's country,
     * then its language. For example, with no SIM and system locale de_DE the result is "DE". With
     * a language-only locale "de" it is "de". A SIM-sourced value comes from getSimCountryIso,
     * which reports lowercase codes, so letter case depends on the source.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm.getSimCountryIso();
        if (StringUtils.isEmpty(sim)) {
            // try to get country from current locale
            sim = getCurrentLocale().getCountry();
        }
        if (StringUtils.isEmpty(sim)) {
            // try to get language instead country
            sim = getCurrentLocale().getLanguage();
        }
        return StringUtils.nullToEmpty(sim);
    }

    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale() {
        // Resources.getSystem reflects the device settings, not the app's wrapped configuration.
        // On Nougat and later only the first entry of the locale list is used.
        Configuration configuration = Resources.getSystem().getConfiguration();
        return DeviceUtils.isNougatOrLater() ? configuration.getLocales().get(0) : configuration.locale;
    }

    /**
     * Matching is whole-string and case-insensitive, so "EN" matches an "en" entry. A null
     * argument makes equalsIgnoreCase return false, so it yields false, as does an empty array.
     */
    public static boolean isLocaleSupported(Context context, String locale) {
        for (String loc : context.getResources().getStringArray(ArrayIds.locale_values)) {
            if (loc.equalsIgnoreCase(locale)) return true;
        }
        return false;
    }

    @Deprecated
    public static Locale getSavedLocale(Context context) {
        // The lookup is the same as in wrapWithLocale, but nothing is applied to the configuration
        // or the default locale.
        LocaleStore dispatchers = FeatureProvider.getFeature(context, AppComponent.class).getDispatchers();
        String lang = dispatchers.getLocale();
        return new Locale(lang);
    }

    /**
     * codes and names are parallel arrays matched by index, so names needs at least as many
     * entries as codes or indexing throws. Output order follows the codes array. For example, with
     * codes {"USD","EUR"} and an enabled set {"EUR"}, USD comes back disabled and EUR enabled.
     */
    public static List<PreferenceCurrency> buildCurrencyList(Resources res, ApplicationPreferences settings) {
        Set<String> enabledCodes = settings.getEnabledCurrencies();
        String[] codes = res.getStringArray(ArrayIds.currency_codes);
        String[] names = res.getStringArray(ArrayIds.currency_names);
        // The list is sized to codes.length because exactly one entry is added per code.
        List<PreferenceCurrency> currencies = new ArrayList<>(codes.length);
        for (int i = 0; i < codes.length; ++i) {
            PreferenceCurrency currency = new PreferenceCurrency();
            currency.setCode(codes[i]);
            currency.setName(names[i]);
            currency.setEnabled(enabledCodes.contains(codes[i]));
            currencies.add(currency);
        }
        return currencies;
    }
}
