/*
 * Loads the profile and updates the user's name through MoreUserApi. Each call is retried by
 * RetryPolicy, run on the io scheduler, and logged to CompositeAnalytics when it finally fails.
 * getUser unwraps the DataResponse, while updateName drops the UpdateUserResponse and only signals
 * completion. The three injected dependencies are the only state.
 */
package io.totalcoin.feature.more.impl.username;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UpdateUserResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

public class UsernameRepositoryImpl implements UsernameRepository {

    private final MoreUserApi userApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;

    public UsernameRepositoryImpl(MoreUserApi api,
                                  RetryPolicy networkApi,
                                  SchedulerProvider schedulers) {

        this.userApi = requireNonNull(api);
        this.networkApi = requireNonNull(networkApi);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Single<User> getUser() {
        // retryWhen resubscribes to the request on each attempt, and the error hook sits after it,
        // so only the last failure is reported. A null data field makes map signal an error.
        return userApi.user()
                .retryWhen(networkApi::retryAfterError)
                .map(DataResponse::getData)
                .doOnError(UsernameRepositoryImpl::reportUserError)
                .subscribeOn(schedulers.io());
    }

    private static void reportUserError(Throwable error) throws Exception {
        CompositeAnalytics.logException("UsernameRepositoryImpl.user()", error);
    }

    @Override
    public Completable updateName(String name, String lastname) {
        // The request is built once per call and reused on every retry.
        AuthRequest request = AuthRequest.createNameRequest(name, lastname);

        // No check is made on the UpdateUserResponse contents. Completion means only that the call
        // did not error, because ignoreElement discards the body.
        return userApi.update(request)
                .retryWhen(networkApi::retryAfterError)
                .doOnError(x -> reportUpdateNameError(name, lastname, x))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private static void reportUpdateNameError(String name,
                                              String lastname,
                                              Throwable error) throws Exception {
        // The submitted first and last name are logged with the error to give context for the
        // failure.
        CompositeAnalytics.logException("UsernameRepositoryImpl.updateName", error, name, lastname);
    }
}
