/*
 * ExchangeApi backed by the user settings endpoint. rate and cancelRating both send a two-key map
 * through update, and observeRating reads the settings back as a Rating. Every request retries
 * through RetryPolicy.retryAfterError and subscribes on the io scheduler.
 */
package io.totalcoin.feature.otc.repository;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.totalcoin.feature.coins.api.ExchangeApi;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.remote.UserSettingsRemoteApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Rating;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

import java.util.HashMap;
import java.util.Map;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

/**
 * The app rating kept in the user's Android settings on the server (keys "rating" and
 * "lastRateTimestamp", in seconds, as Rating reads them).
 */
public class RemoteSettingsRepository implements ExchangeApi {
    private final UserSettingsRemoteApi remoteApi;
    private final RetryPolicy errorMapper;
    private final SchedulerProvider schedulers;

    public RemoteSettingsRepository(UserSettingsRemoteApi remoteApi, RetryPolicy errorMapper, SchedulerProvider schedulers) {
        this.remoteApi = requireNonNull(remoteApi);
        this.errorMapper = requireNonNull(errorMapper);
        this.schedulers = requireNonNull(schedulers);
    }

    @Override
    public Completable rate(int rating) {
        // The timestamp is in whole seconds: 12,345 ms / 1000 = 12.
        return update(String.valueOf(rating), String.valueOf(System.currentTimeMillis() / 1000L));
    }

    @Override
    public Completable cancelRating() {
        // Cancelling sends rating 0 and an empty timestamp instead of removing the keys.
        return update("0", "");
    }

    private Completable update(String rating, String lastRateTimestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("rating", rating);
        params.put("lastRateTimestamp", lastRateTimestamp);
        // retryWhen wraps the request, so doOnError logs only the error that stops the retries,
        // together with the rating. subscribeOn puts the request and its retries on io, and
        // ignoreElement drops the response body.
        return remoteApi.updateSettings(params)
                .retryWhen(errorMapper::retryAfterError)
                .doOnError(t -> CompositeAnalytics.logException("RemoteSettingsRepository.updateSettings", t, rating))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    @Override
    public Single<Rating> observeRating() {
        // Errors from the request and from the map step both reach retryWhen.
        return remoteApi.getSettings()
                .map(RemoteSettingsRepository::ratingOf)
                .retryWhen(errorMapper::retryAfterError)
                .subscribeOn(schedulers.io());
    }

    private static Rating ratingOf(DataResponse<Rating> response) {
        // A response without data becomes Rating.EMPTY, so subscribers never receive null.
        return response.getData() == null ? Rating.EMPTY : response.getData();
    }
}
