/*
 * Turns numbers, money amounts, percentages, dates and durations into display strings, and builds
 * a currency icon URL. The number and Joda formats are held in per-thread holders, so each thread
 * reuses its own instance. The decimal formats fix '.' as the decimal separator and a space as the
 * grouping separator whatever the device locale is, and they round HALF_UP. The Calendar and Date
 * methods instead build a new SimpleDateFormat on each call, using the locale from
 * LocaleHelper.getSavedLocale.
 */
package io.totalcoin.lib.core.ui.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import io.totalcoin.lib.core.base.data.pojo.Asset;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.utils.StringUtils;

public class Formatters {

    /**
     * Used by normalizeDecimal to detect a fractional part and to test for a bare trailing dot.
     */
    private static final String DOT = String.valueOf('.');

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own. This one keeps 0 to 8
     * fraction digits and takes grouping from the default pattern: 1.5 prints as "1.5", and
     * 0.123456789 prints as "0.12345679".
     */
    private static final ThreadLocal<DecimalFormat> PRECISE_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormat();
        }

        protected DecimalFormat createFormat() {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');
            final DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(symbols);
            decimalFormat.setMinimumFractionDigits(0);
            decimalFormat.setMaximumFractionDigits(8);
            decimalFormat.setGroupingUsed(true);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat;
        }
    };
    /**
     * An explicit pattern with groups of three and up to 8 fraction digits: 1234567.123456789
     * prints as "1 234 567.12345679".
     */
    private static final ThreadLocal<DecimalFormat> FULL_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormat();
        }

        protected DecimalFormat createFormat() {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.########", symbols);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat;
        }
    };
    /**
     * Day-month-year with 24-hour time, printed in the DateTime's own zone.
     */
    private static final ThreadLocal<DateTimeFormatter> DATE_TIME_FORMAT = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormat();
        }

        protected DateTimeFormatter createFormat() {
            return DateTimeFormat.forPattern("dd-MM-yyyy HH:mm");
        }
    };
    private static final ThreadLocal<DateTimeFormatter> TIME_FORMAT = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormat();
        }

        protected DateTimeFormatter createFormat() {
            return DateTimeFormat.forPattern("HH:mm");
        }
    };
    /**
     * No grouping and at most two fraction digits: 12.345 prints as "12.35" and 1234.5 as
     * "1234.5".
     */
    private static final ThreadLocal<DecimalFormat> PERCENT_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormat();
        }

        protected DecimalFormat createFormat() {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');

            DecimalFormat decimalFormat = new DecimalFormat("###.##", symbols);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat;
        }
    };
    /**
     * Groups of three and up to two fraction digits: 1234.5 prints as "1 234.5" and 0.004 as "0".
     */
    private static final ThreadLocal<DecimalFormat> AMOUNT_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormat();
        }

        protected DecimalFormat createFormat() {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", symbols);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat;
        }
    };
    /**
     * Always two fraction digits: 1234.5 prints as "1 234.50" and 0.005 as "0.01".
     */
    private static final ThreadLocal<DecimalFormat> MONEY_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return createFormat();
        }

        protected DecimalFormat createFormat() {
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00", symbols);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat;
        }
    };
    private static final ThreadLocal<DateTimeFormatter> TIME_FULL_FORMAT = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormat();
        }

        protected DateTimeFormatter createFormat() {
            return DateTimeFormat.forPattern("HH:mm:ss");
        }
    };
    /**
     * The month is spelled out, so the text depends on Joda's default locale.
     */
    private static final ThreadLocal<DateTimeFormatter> DAY_MONTH_TIME_FORMAT = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormat();
        }

        protected DateTimeFormatter createFormat() {
            return DateTimeFormat.forPattern("dd MMMM, HH:mm");
        }
    };
    /**
     * Only minutes and seconds are printed; hours are dropped.
     */
    private static final ThreadLocal<DateTimeFormatter> MINUTE_SECOND_FORMAT = new ThreadLocal<DateTimeFormatter>() {
        @Override
        protected DateTimeFormatter initialValue() {
            return createFormat();
        }

        protected DateTimeFormatter createFormat() {
            return DateTimeFormat.forPattern("mm:ss");
        }
    };
    /**
     * buildCurrencyIconUrl resets this on every call before reading it, so that method never uses
     * the initial value.
     */
    private static final ThreadLocal<DateTime> NOW = new ThreadLocal<DateTime>() {
        @Override
        protected DateTime initialValue() {
            return createNow();
        }

        protected DateTime createNow() {
            return new DateTime();
        }
    };

    /**
     * Uses PRECISE_FORMAT and uppercases the currency: 12.5 with "btc" gives "12.5 BTC". An empty
     * currency returns the number alone.
     */
    public static String formatAmount(BigDecimal amount, String currency) {
        String result = PRECISE_FORMAT.get().format(amount);
        if (!StringUtils.isEmpty(currency)) {
            result = String.format(Locale.ENGLISH, "%s %s", result, currency.toUpperCase());
        }
        return result;
    }

    public static String formatDecimal(BigDecimal value) {
        return FULL_FORMAT.get().format(value);
    }

    /**
     * Same as formatAmount, but with FULL_FORMAT's fixed groups of three.
     */
    public static String formatPrecise(BigDecimal value, String currency) {
        String result = FULL_FORMAT.get().format(value);
        if (!StringUtils.isEmpty(currency)) {
            result = String.format(Locale.ENGLISH, "%s %s", result, currency.toUpperCase());
        }
        return result;
    }

    public static String formatDateTime(DateTime dateTime) {
        return DATE_TIME_FORMAT.get().print(dateTime);
    }

    public static String formatTime(DateTime dateTime) {
        return TIME_FORMAT.get().print(dateTime);
    }

    /**
     * The width is fixed at 100, the code is lowercased, and the URL carries the current year and
     * week of the weekyear, so the URL changes each week.
     */
    public static String buildCurrencyIconUrl(String currencyCode) {
        NOW.set(new DateTime());
        return String.format(Locale.ENGLISH, "%s/image/thumb?path=currencies&file=%s.png&w=%d&year=%d&week=%d", "http://cryptoportal.example", currencyCode.toLowerCase(), 100, NOW.get().year().get(), NOW.get().weekOfWeekyear().get());
    }

    /**
     * A change of exactly zero counts as positive.
     */
    public static boolean isPositive(Crypto crypto) {
        return crypto.getPercentChange().compareTo(BigDecimal.ZERO) >= 0;
    }

    public static boolean isPositive(Asset asset) {
        return asset.getPercentChange().compareTo(BigDecimal.ZERO) >= 0;
    }

    /**
     * Unlike formatAmount, this keeps the currency in the case it was given.
     */
    public static String formatMoney(BigDecimal amount, String currency) {
        String result = MONEY_FORMAT.get().format(amount);
        if (!StringUtils.isEmpty(currency)) {
            result = String.format(Locale.ENGLISH, "%s %s", result, currency);
        }
        return result;
    }

    public static CharSequence formatMoneySpanned(BigDecimal amount, String currency) {
        String result = formatMoney(amount, currency);
        SpannableString spannableString = new SpannableString(result);
        // Shrinks the last currency.length() characters, which are the appended code, to 80% size.
        // currency is read directly here, and an empty one gives a zero-length span.
        spannableString.setSpan(new RelativeSizeSpan(0.8f), result.length() - currency.length(), result.length(), 0);
        return spannableString;
    }

    /**
     * Rounds to at most two fraction digits: 1234.567 with "usd" gives "1 234.57 usd".
     */
    public static CharSequence formatAmountRounded(BigDecimal amount, String currency) {
        String result = AMOUNT_FORMAT.get().format(amount);
        if (!StringUtils.isEmpty(currency)) {
            result = String.format(Locale.ENGLISH, "%s %s", result, currency);
        }
        return result;
    }

    public static String formatPercent(BigDecimal value, boolean decimals) {
        // Without decimals, the value is first truncated toward zero: 12.9 gives "12%" and -3.7
        // gives "-3%". With decimals, 12.345 gives "12.35%".
        value = decimals ? value : new BigDecimal(value.toBigInteger());
        return PERCENT_FORMAT.get().format(value) + "%";
    }

    public static String formatInteger(BigInteger value, String currency) {
        // Uses the default locale. trim drops the trailing space left by an empty currency, so 5
        // with "" gives "5".
        return String.format("%s %s", value, currency).trim();
    }

    /**
     * Only strings with a dot are trimmed, so "100" keeps its zeros while "1.2300" becomes "1.23".
     * A bare trailing dot gets one '0' back, so "5.000" ends as "5.0".
     */
    public static String normalizeDecimal(String value) {
        if (value.contains(DOT)) {
            value = StringUtils.trimTrailing(value, '0');
            if (value.endsWith(DOT)) {
                value += String.valueOf('0');
            }
        }
        return value;
    }

    public static String formatDayMonthTime(DateTime dateTime) {
        return DAY_MONTH_TIME_FORMAT.get().print(dateTime);
    }

    public static String formatMinutesSeconds(long millis) {
        // The millis are read as UTC so the device zone adds no offset: 125000 gives "02:05", and
        // 3725000 (1h 2m 5s) also gives "02:05".
        return MINUTE_SECOND_FORMAT.get().print(new DateTime(millis, DateTimeZone.UTC));
    }

    public static String formatTimeOfDay(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        SimpleDateFormat sdf;
        final String format;
        // Follows the system 12/24-hour setting; the 12-hour form adds the AM/PM marker. The
        // timestamp is shown in the default time zone.
        if (DateFormat.is24HourFormat(context)) {
            format = "HH:mm";
            sdf = new SimpleDateFormat(format, LocaleHelper.getSavedLocale(context));
        } else {
            format = "hh:mm a";
            sdf = new SimpleDateFormat(format, LocaleHelper.getSavedLocale(context));
        }
        return sdf.format(calendar.getTime());
    }

    public static String formatFullDate(Context context, Calendar calendar) {
        // E adds the abbreviated weekday after the year.
        String format = "d MMMM yyyy, E";
        return new SimpleDateFormat(format, LocaleHelper.getSavedLocale(context)).format(calendar.getTime());
    }

    public static String formatDayMonth(Context context, Calendar calendar) {
        String format = "d MMMM";
        return new SimpleDateFormat(format, LocaleHelper.getSavedLocale(context)).format(calendar.getTime());
    }

    public static String formatDottedDate(Context context, Date date) {
        String format = "dd.MM.yyyy";
        return new SimpleDateFormat(format, LocaleHelper.getSavedLocale(context)).format(date);
    }
}
