/*
 * Implements the blocked-users contract on top of OtcApi. Each call wraps the API Single with the
 * retry policy, logs to analytics any failure that is left once retries stop, and subscribes on
 * the io scheduler.
 */
package io.totalcoin.feature.otc.impl.blockedusers;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;

public class BlockedUsersRepositoryImpl implements BlockedUsersRepository {

    private final OtcApi api;
    private final SchedulerProvider schedulers;
    private final RetryPolicy networkApi;

    public BlockedUsersRepositoryImpl(OtcApi otcApi, SchedulerProvider schedulers, RetryPolicy networkApi) {
        this.api = ObjectUtils.requireNonNull(otcApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
    }

    @Override
    public Single<List<OtcUser>> getBlockedUsers() {
        // doOnError comes after retryWhen, so only the error that remains once the retry policy
        // gives up is logged, not each failed attempt. subscribeOn moves the network subscription
        // onto the io scheduler.
        return api.getBlockedUsers()
                .retryWhen(networkApi::retryAfterError)
                .doOnError(BlockedUsersRepositoryImpl::logObtainError)
                .subscribeOn(schedulers.io());
    }

    private static void logObtainError(Throwable e) throws Exception {
        CompositeAnalytics.logException("BlockedUsersRepositoryImpl.obtainBlockedUsers", e);
    }

    @Override
    public Single<Boolean> unblockUser(String blockedUserId) {
        // The id is wrapped in a UserRequest body, and the Boolean the API returns is passed
        // through unchanged. The chain uses the same retry, log and scheduler steps as
        // getBlockedUsers.
        return api.unblockUser(new UserRequest(blockedUserId))
                .retryWhen(networkApi::retryAfterError)
                .doOnError(BlockedUsersRepositoryImpl::logUnblockError)
                .subscribeOn(schedulers.io());
    }

    private static void logUnblockError(Throwable e) throws Exception {
        CompositeAnalytics.logException("BlockedUsersRepositoryImpl.unblockUser", e);
    }

}
