/*
 * Runs the create-requisite request for NewRequisitesActivity and turns its outcome into three
 * observable streams. Loading becomes true on subscribe and false when the request ends, success
 * emits a finish event, and failure emits the Throwable. Every subscription is kept in
 * getDisposables().
 */
package io.totalcoin.feature.otc.impl.presentation.newrequisites;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.requisites.RequisitesRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class RequisitesViewModel extends DisposableViewModel {
    private final RequisitesRepository repository;
    private final SchedulerProvider scheduler;

    private final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> loadingEvent = new SingleLiveEvent<>();
    /**
     * A plain MutableLiveData keeps the last error, so an observer that becomes active later still
     * receives it.
     */
    private final MutableLiveData<Throwable> errorEvent = new MutableLiveData<>();

    RequisitesViewModel(RequisitesRepository repository, SchedulerProvider scheduler) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
    }

    void createRequisite(String card, String name, final int picsId) {
        ObjectUtils.requireNonNull(card);
        ObjectUtils.requireNonNull(name);

        // Results are moved to the main thread because LiveData.setValue must be called there.
        getDisposables()
                .add(repository.addRequisites(card, name, picsId)
                        .observeOn(scheduler.mainThread())
                        .doOnSubscribe(disposable -> showLoading(disposable))
                        .doFinally(() -> hideLoading())
                        .subscribe(finishEvent::call, errorEvent::setValue));
    }

    private void showLoading(Disposable value) throws Exception {
        loadingEvent.setValue(true);
    }

    private void hideLoading() throws Exception {
        loadingEvent.setValue(false);
    }

    LiveData<Void> getFinish() {
        return finishEvent;
    }

    LiveData<Throwable> getError() {
        return errorEvent;
    }

    LiveData<Boolean> getLoading() {
        return loadingEvent;
    }

}
