package io.totalcoin.feature.otc.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.totalcoin.feature.coins.api.ConnectionApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.SystemMessagesApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * The unread system-message (notice) count: connect() asks the server for the first page of
 * unread notices and keeps its total, which getConnectionCount() emits (0 until loaded).
 */
public class SystemMessagesRepositoryImpl implements ConnectionApi {
    private final SystemMessagesApi remoteApi;
    private final RetryPolicy errorMapper;
    private final SchedulerProvider schedulers;
    private final BehaviorProcessor<Integer> unreadCount = BehaviorProcessor.createDefault(0);

    public SystemMessagesRepositoryImpl(SystemMessagesApi remoteApi, RetryPolicy errorMapper, SchedulerProvider schedulers) {
        this.remoteApi = requireNonNull(remoteApi);
        this.errorMapper = requireNonNull(errorMapper);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Completable connect() {
        // One notice per page is enough: only the total is read.
        return remoteApi.getUnreadNotices(0, 1)
                .map(SystemMessagesRepositoryImpl::totalOf)
                .retryWhen(errorMapper::retryAfterError)
                .doOnSuccess(unreadCount::onNext)
                .doOnError(t -> CompositeAnalytics.logException("SystemMessagesRepositoryImpl.connect", t))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static Integer totalOf(DataResponse<SystemMessageList> response) {
        return response.getData() == null ? 0 : response.getData().getTotalElements();
    }

    @Override
    public Flowable<Integer> getConnectionCount() {
        return unreadCount.hide();
    }
}
