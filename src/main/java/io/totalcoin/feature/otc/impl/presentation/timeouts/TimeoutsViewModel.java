package io.totalcoin.feature.otc.impl.presentation.timeouts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;

import io.reactivex.disposables.Disposable;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.feature.otc.impl.domain.timeouts.TimeoutsRepository;

/**
 * Loads the per-user limits and timeouts, then sends timeout changes. Results go to LiveData for
 * the activity, and every failure goes to errorData.
 */
class TimeoutsViewModel extends DisposableViewModel {

    private final o<OtcUser> timeoutsData = new o<>();
    private final o<OtcUserLimits> limitsData = new o<>();

    private final SingleLiveEvent<Boolean> loadingData = new SingleLiveEvent<>();
    private final o<Throwable> errorData = new o<>();

    private final TimeoutsRepository repository;
    private final SchedulerProvider schedulers;

    TimeoutsViewModel(final TimeoutsRepository repository, final SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Failing to load the limits also stops the timeouts from being requested, because
     * loadTimeouts is only started from afterLimitsFetched.
     */
    void refresh() {
        // The current timeouts are requested once the limits have arrived
        getDisposables().a(repository
                .getUserLimits()
                .d(this::afterLimitsFetched)
                .a(schedulers.mainThread())
                .a(this::onFetchStarted)
                .a(this::onFetchFinished)
                .a(limitsData::a, errorData::a)
        );
    }

    /**
     * Runs before the switch to the main thread. It starts the timeouts request as a side effect
     * and passes the limits on unchanged.
     */
    private OtcUserLimits afterLimitsFetched(final OtcUserLimits limits) throws Exception {
        loadTimeouts();
        return limits;
    }

    private void onFetchStarted(final Disposable disposable) throws Exception {
        loadingData.a(true);
    }

    private void onFetchFinished() throws Exception {
        loadingData.a(false);
    }

    /**
     * The server response replaces timeoutsData, so the screen shows the values the server stored
     * rather than the ones the user picked.
     */
    void updateTimeouts(final int minute1, final int minute2, final int minute3) {
        getDisposables().a(repository
                .updateTimeouts(minute1, minute2, minute3)
                .a(schedulers.mainThread())
                .a(this::onUpdateStarted)
                .a(this::onUpdateFinished)
                .a(timeoutsData::a, errorData::a)
        );
    }

    private void onUpdateStarted(final Disposable disposable) throws Exception {
        loadingData.a(true);
    }

    private void onUpdateFinished() throws Exception {
        loadingData.a(false);
    }

    LiveData<OtcUserLimits> getLimits() {
        return limitsData;
    }

    LiveData<OtcUser> getTimeouts() {
        return timeoutsData;
    }

    LiveData<Throwable> getError() {
        return errorData;
    }

    LiveData<Boolean> getLoading() {
        return loadingData;
    }

    /**
     * This is a separate subscription, so its loading flags can interleave with those of refresh.
     * The loading value ends up set by whichever finishes last.
     */
    private void loadTimeouts() {
        getDisposables().a(repository
                .getCurrentUser()
                .a(schedulers.mainThread())
                .a(this::onLoadStarted)
                .a(this::onLoadFinished)
                .a(timeoutsData::a, errorData::a)
        );
    }

    private void onLoadStarted(final Disposable disposable) throws Exception {
        loadingData.a(true);
    }

    private void onLoadFinished() throws Exception {
        loadingData.a(false);
    }
}
