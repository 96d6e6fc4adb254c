/*
 * Wraps four OtcApi calls, for reviews and user blocking, in the same chain. retryWhen hands
 * failures to RetryPolicy.retryAfterError, doOnError logs the error that ends retrying together
 * with the call's arguments, and subscribeOn moves the subscription, and with it the request, to
 * the io scheduler. Nothing is sent until a caller subscribes.
 */
package io.totalcoin.feature.otc.impl.profile;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.models.ReviewList;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import static io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics.logException;
import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class ProfileRepositoryImpl implements ProfileRepository {

    private final OtcApi otcApi;
    private final SchedulerProvider schedulers;
    /**
     * retryAfterError receives the stream of errors from a request. The publisher it returns
     * decides when the request is resubscribed and sent again, or when retrying ends.
     */
    private final RetryPolicy responseMapper;

    public ProfileRepositoryImpl(OtcApi otcApi, SchedulerProvider schedulers, RetryPolicy responseMapper) {
        this.otcApi = requireNonNull(otcApi);
        this.schedulers = requireNonNull(schedulers);
        this.responseMapper = requireNonNull(responseMapper);
    }

    @Override
    public Single<ReviewList> getReviews(String username, int page, int size) {
        // doOnError sits after retryWhen, so only the error that ends retrying is logged, not each
        // failed attempt. Moving it above retryWhen would log every attempt.
        return otcApi.getReviewList(requireNonNull(username), page, size)
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logGetReviewsError(username, page, size, error))
                .subscribeOn(schedulers.io());
    }

    private static void logGetReviewsError(String username, int page, int size, Throwable error) throws Exception {
        // Log tags use the UserProfileRepositoryImpl prefix, not this class'Single name, so search logs
        // by that string.
        logException("UserProfileRepositoryImpl.getReviews()", error, username, page, size);
    }

    @Override
    public Single<Boolean> blockUser(String idUser) {
        // idUser is wrapped as-is in a UserRequest body. Unlike username in getReviews, it is not
        // passed through requireNonNull here.
        return otcApi.blockUser(new UserRequest(idUser))
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logBlockUserError(idUser, error))
                .subscribeOn(schedulers.io());
    }

    private static void logBlockUserError(String idUser, Throwable error) throws Exception {
        logException("UserProfileRepositoryImpl.blockUser()", error, idUser);
    }

    @Override
    public Single<Boolean> unblockUser(String idUser) {
        return otcApi.unblockUser(new UserRequest(idUser))
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logUnblockUserError(idUser, error))
                .subscribeOn(schedulers.io());
    }

    private static void logUnblockUserError(String idUser, Throwable error) throws Exception {
        logException("UserProfileRepositoryImpl.unblockUser()", error, idUser);
    }

    @Override
    public Single<Boolean> isUserBlocked(String idUser) {
        // Sent as a POST with the same UserRequest body as blockUser and unblockUser. The server's
        // Boolean is passed through unchanged.
        return otcApi.isUserBlocked(new UserRequest(idUser))
                .retryWhen(responseMapper::retryAfterError)
                .doOnError(error -> logIsUserBlockedError(idUser, error))
                .subscribeOn(schedulers.io());
    }

    private static void logIsUserBlockedError(String idUser, Throwable error) throws Exception {
        logException("UserProfileRepositoryImpl.isUserBlocked()", error, idUser);
    }
}
