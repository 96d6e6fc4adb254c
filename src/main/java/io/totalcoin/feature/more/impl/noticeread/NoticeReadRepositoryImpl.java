/*
 * Marks a notice as read by sending its id to the notices API. Errors resubscribe through
 * RetryPolicy.retryAfterError, any failure that remains is logged to CompositeAnalytics, and the
 * request is subscribed on the IO scheduler.
 */
package io.totalcoin.feature.more.impl.noticeread;

import io.reactivex.Completable;
import io.totalcoin.feature.more.impl.data.MoreCoinNoticesApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.UniversalBody;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class NoticeReadRepositoryImpl implements NoticeReadRepository {

    private final MoreCoinNoticesApi noticesApi;
    private final RetryPolicy responseHandler;
    private final SchedulerProvider scheduler;

    public NoticeReadRepositoryImpl(MoreCoinNoticesApi noticesApi, RetryPolicy responseHandler, SchedulerProvider scheduler) {
        this.noticesApi = requireNonNull(noticesApi);
        this.responseHandler = requireNonNull(responseHandler);
        this.scheduler = requireNonNull(scheduler);
    }

    @Override
    public Completable setMessageRead(String messageId) {
        // The id check runs eagerly, when setMessageRead is called, before any request body is
        // built or anything is subscribed.
        requireNonNull(messageId);
        // The id is sent as the guid field of a UniversalBody.
        return noticesApi.setMessageRead(new UniversalBody.Builder().setGuid(messageId).build())
                .retryWhen(responseHandler::retryAfterError)
                .doOnError(e -> logSetMessageReadError(e))
                .subscribeOn(scheduler.io());
    }

    private static void logSetMessageReadError(Throwable e) throws Exception {
        // Failures are logged under the NoticesRepositoryImpl tag prefix, the same prefix the
        // paged notice fetch uses, so a log search by class name returns both.
        CompositeAnalytics.logException("NoticesRepositoryImpl.setMessageRead()", e);
    }
}
