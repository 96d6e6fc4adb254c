package io.totalcoin.feature.more.impl.notices;

import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;

public interface NoticesRepository {
    /**
     * page and size are forwarded unchanged to the API.
     */
    s<SystemMessageList> getNotices(int page, int size);
}
