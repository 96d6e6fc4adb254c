/*
 * Decides whether a list of OTC deals holds at least three completed ones. Without a date every
 * COMPLETED deal counts; with a date only those updated on a later calendar day count, and a depth
 * of 4 or more makes the check fail.
 */
package io.totalcoin.feature.otc.impl.presentation.trade.deals.check;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CompletedDealsCheck {
    private final List<OtcDeal> deals;
    private final DateTime date;
    private final int depth;

    public CompletedDealsCheck(List<OtcDeal> deals, DateTime date, int depth) {
        this.deals = ObjectUtils.requireNonNull(deals);
        this.date = date;
        this.depth = depth;
    }

    public boolean hasEnoughCompletedDeals() {
        return (date == null ?
                CollectionUtils.filter(deals, deal -> isCompleted(deal)).size() :
                depth < 4 ?
                        CollectionUtils.filter(deals, deal -> isCompletedAfterDate(deal)).size() : 0
        ) >= 3;
    }

    private static boolean isCompleted(OtcDeal deal) {
        return deal.getStatus().equals("COMPLETED");
    }

    private boolean isCompletedAfterDate(OtcDeal deal) {
        final DateTime updateDate = new DateTime(deal.getUpdateDate());
        // Time of day is dropped before counting days: an update on the same day as date gives 0
        // and is excluded, while one on the next day gives 1 and counts.
        final int days = Days.daysBetween(date.toLocalDate(), updateDate.toLocalDate()).getDays();
        return deal.getStatus().equals("COMPLETED") && days > 0;
    }
}
