/*
 * Declares a paged fetch of notice messages that returns one SystemMessageList for a given page
 * and size.
 */
package io.totalcoin.feature.more.impl.notices;

import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;

public interface NoticesRepository {
    Single<SystemMessageList> getNotices(int page, int size);
}
