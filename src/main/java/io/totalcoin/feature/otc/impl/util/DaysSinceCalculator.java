/*
 * Counts calendar days between a user's first deal and today, both taken in the default time zone;
 * a first-deal time of zero or less gives 0.
 */
package io.totalcoin.feature.otc.impl.util;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class DaysSinceCalculator {

    public static int daysSince(OtcUser user) {
        requireNonNull(user);

        long firstDealMillis = user.getFirstDealDate();

        if (firstDealMillis > 0) {
            // Whole dates are compared, so a deal at 23:59 yesterday already counts as 1 day.
            LocalDate date = new DateTime(firstDealMillis).toLocalDate();
            LocalDate now = DateTime.now().toLocalDate();
            return Days.daysBetween(date, now).getDays();
        }

        return 0;
    }
}
