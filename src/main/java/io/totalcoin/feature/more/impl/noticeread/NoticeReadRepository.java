/*
 * Declares one call that marks a notice message as read by its id and signals only completion or
 * failure.
 */
package io.totalcoin.feature.more.impl.noticeread;

import io.reactivex.Completable;

public interface NoticeReadRepository {
    Completable setMessageRead(String messageId);
}
