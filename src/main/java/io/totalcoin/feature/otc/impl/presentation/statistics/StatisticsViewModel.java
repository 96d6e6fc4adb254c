/*
 * Fetches the current OTC user from the statistics repository and exposes the user, any failure
 * and a loading flag as LiveData for the statistics screen. Each loadStatistics call runs one
 * request, whose subscription is added to the inherited disposables container.
 */
package io.totalcoin.feature.otc.impl.presentation.statistics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.statistics.StatisticsRepository;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class StatisticsViewModel extends DisposableViewModel {

    private final StatisticsRepository repository;
    private final SchedulerProvider schedulers;

    private final MutableLiveData<OtcUser> statisticsLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loadingLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    StatisticsViewModel(StatisticsRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Delivery moves to the main thread, where setValue must run, but doOnSubscribe runs on the
     * caller's thread, so call this from the main thread. doFinally clears the loading flag after
     * success, error or disposal. Every call issues a new request.
     */
    void loadStatistics() {
        getDisposables().add(repository.getCurrentUser()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(disposable -> this.onLoadStart(disposable))
                .doFinally(this::onLoadFinish)
                .subscribe(statisticsLiveData::setValue, errorLiveData::setValue)
        );
    }

    private void onLoadStart(Disposable disposable) throws Exception {
        loadingLiveData.setValue(true);
    }

    private void onLoadFinish() throws Exception {
        loadingLiveData.setValue(false);
    }

    LiveData<OtcUser> getStatisticsLiveData() {
        return statisticsLiveData;
    }

    LiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
