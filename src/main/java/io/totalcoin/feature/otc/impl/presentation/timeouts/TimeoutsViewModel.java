/*
 * Holds the timeouts screen state as LiveData: the limits, the user's timeouts, a loading flag and
 * the last error. refresh fetches the limits and, as each limits item passes through map, starts a
 * separate request for the current user. updateTimeouts sends new values and publishes the
 * returned user. Every chain raises the loading flag on subscribe and lowers it when it ends, and
 * all subscriptions go into the inherited disposables.
 */
package io.totalcoin.feature.otc.impl.presentation.timeouts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.feature.otc.impl.domain.timeouts.TimeoutsRepository;

class TimeoutsViewModel extends DisposableViewModel {

    private final MutableLiveData<OtcUser> timeoutsData = new MutableLiveData<>();
    private final MutableLiveData<OtcUserLimits> limitsData = new MutableLiveData<>();

    /**
     * Shared by all three request chains, so each start and finish writes to the same flag.
     */
    private final SingleLiveEvent<Boolean> loadingData = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errorData = new MutableLiveData<>();

    private final TimeoutsRepository repository;
    private final SchedulerProvider schedulers;

    TimeoutsViewModel(final TimeoutsRepository repository, final SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Errors from the limits request or from afterLimitsFetched go to errorData; the limits are
     * set on the main thread.
     */
    void refresh() {
        // The current timeouts are requested once the limits have arrived
        getDisposables().add(repository
                .getUserLimits()
                .map(this::afterLimitsFetched)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onFetchStarted)
                .doFinally(this::onFetchFinished)
                .subscribe(limitsData::setValue, errorData::setValue)
        );
    }

    /**
     * Runs inside map on the thread that delivers the limits, before observeOn, so the user
     * request starts before limitsData is set; the limits pass through unchanged.
     */
    private OtcUserLimits afterLimitsFetched(final OtcUserLimits limits) throws Exception {
        loadTimeouts();
        return limits;
    }

    private void onFetchStarted(final Disposable disposable) throws Exception {
        loadingData.setValue(true);
    }

    private void onFetchFinished() throws Exception {
        loadingData.setValue(false);
    }

    /**
     * The repository answers with a user object, which is published to timeoutsData so the screen
     * redraws with the stored values.
     */
    void updateTimeouts(final int accept, final int openDispute, final int transferConfirm) {
        getDisposables().add(repository
                .updateTimeouts(accept, transferConfirm, openDispute)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onUpdateStarted)
                .doFinally(this::onUpdateFinished)
                .subscribe(timeoutsData::setValue, errorData::setValue)
        );
    }

    private void onUpdateStarted(final Disposable disposable) throws Exception {
        loadingData.setValue(true);
    }

    private void onUpdateFinished() throws Exception {
        loadingData.setValue(false);
    }

    /**
     * These getters expose the mutable holders as read-only LiveData.
     */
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
     * The result feeds the same timeoutsData as updateTimeouts, so the screen renders a loaded
     * user and an updated user the same way.
     */
    private void loadTimeouts() {
        getDisposables().add(repository
                .getCurrentUser()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(this::onLoadStarted)
                .doFinally(this::onLoadFinished)
                .subscribe(timeoutsData::setValue, errorData::setValue)
        );
    }

    private void onLoadStarted(final Disposable disposable) throws Exception {
        // Runs on the io thread (subscribed from afterLimitsFetched), so the value is posted.
        loadingData.postValue(true);
    }

    private void onLoadFinished() throws Exception {
        loadingData.setValue(false);
    }
}
