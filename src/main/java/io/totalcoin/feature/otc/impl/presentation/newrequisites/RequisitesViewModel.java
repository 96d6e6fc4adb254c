package io.totalcoin.feature.otc.impl.presentation.newrequisites;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;

import io.reactivex.b.b_2;
import io.reactivex.d.f;
import io.totalcoin.feature.otc.impl.requisites.RequisitesRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Sends a new requisite and exposes loading, error and finish to the activity as LiveData.
 */
class RequisitesViewModel extends DisposableViewModel {
    private final RequisitesRepository repository;
    private final SchedulerProvider scheduler;

    private final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> loadingEvent = new SingleLiveEvent<>();
    private final o<Throwable> errorEvent = new o<>();

    RequisitesViewModel(RequisitesRepository repository, SchedulerProvider scheduler) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
    }

    /**
     * card and name must be non-null, but empty strings are passed on to the repository. picsId is
     * the payment method id.
     */
    void createRequisite(String card, String name, final int picsId) {
        ObjectUtils.requireNonNull(card);
        ObjectUtils.requireNonNull(name);

        // Loading turns true when the request is subscribed and is cleared through hideLoading.
        // Success fires the finish event and a failure posts the Throwable.
        getDisposables()
                .a(repository.addRequisites(card, name, picsId)
                        .a(scheduler.mainThread())
                        .b((f<b_2>) disposable -> showLoading(disposable))
                        .c(() -> hideLoading())
                        .a(finishEvent::call, errorEvent::a));
    }

    /**
     * The disposable argument is unused. It only matches the subscribe callback.
     */
    private void showLoading(b_2 value) throws Exception {
        loadingEvent.a(true);
    }

    private void hideLoading() throws Exception {
        loadingEvent.a(false);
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
