/*
 * Orders chat messages by creation date, newest first. compareByDate passes the second message's
 * date before the first's to Joda's DateTimeComparator, reversing the natural order.
 * ChatPresenterImpl uses it to sort each message list.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.presenter;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;

import java.util.Comparator;

import org.joda.time.DateTimeComparator;

class MessageDateComparator implements Comparator<OtcMessage> {
    @Override
    public int compare(OtcMessage history1, OtcMessage history2) {
        return compareByDate(history1, history2);
    }

    public int compareByDate(OtcMessage history1, OtcMessage history2) {
        DateTimeComparator dateTimeComparator = DateTimeComparator.getInstance();
        // Example: a message from noon compared with one from nine the same day gives a negative
        // result, so the noon message sorts first.
        return dateTimeComparator.compare(history2.getCreatedDate(), history1.getCreatedDate());
    }
}
