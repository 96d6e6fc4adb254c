package io.totalcoin.feature.more.impl.noticeread;

import io.reactivex.b_2;

/**
 * Marks one notice message as read, identified by its id.
 */
public interface NoticeReadRepository {
    b_2 setMessageRead(String messageId);
}
