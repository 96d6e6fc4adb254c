/*
 * Fetches one page of notice messages from the notices API and unwraps the DataResponse envelope
 * to the list. Errors retry through RetryPolicy.retryAfterError, and failures that remain are
 * logged to CompositeAnalytics.
 */
package io.totalcoin.feature.more.impl.notices;

import io.reactivex.Single;
import io.totalcoin.feature.more.impl.data.MoreCoinNoticesApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class NoticesRepositoryImpl implements NoticesRepository {

    private final MoreCoinNoticesApi noticesApi;
    private final RetryPolicy responseHandler;
    private final SchedulerProvider scheduler;

    public NoticesRepositoryImpl(MoreCoinNoticesApi noticesApi, RetryPolicy responseHandler, SchedulerProvider scheduler) {
        this.noticesApi = requireNonNull(noticesApi);
        this.responseHandler = requireNonNull(responseHandler);
        this.scheduler = requireNonNull(scheduler);
    }

    @Override
    public Single<SystemMessageList> getNotices(int page, int size) {
        // page and size go to the API unchanged, with no range checks here, so zero or negative
        // values reach the server as given. subscribeOn makes the request and its retries run on
        // the IO scheduler.
        return noticesApi.getNotices(page, size)
                .retryWhen(responseHandler::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(e -> logGetNoticesError(e))
                .subscribeOn(scheduler.io());
    }

    /**
     * Only the exception is logged; page and size are not attached, unlike the captcha loggers
     * that include their inputs.
     */
    private static void logGetNoticesError(Throwable e) throws Exception {
        CompositeAnalytics.logException("NoticesRepositoryImpl.getNotices()", e);
    }
}
