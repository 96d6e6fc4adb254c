/*
 * Holds the requisites list, a loading flag and the last error as LiveData. loadRequisites fetches
 * the list, sorts it and delivers it on the main thread. deleteRequisite calls the repository and,
 * on completion, removes the card from the current list instead of reloading it. Every
 * subscription goes into getDisposables().
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.requisites.RequisitesRepository;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;

import java.util.Collections;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

class RequisitesViewModel extends DisposableViewModel {

    private final RequisitesRepository repository;
    private final SchedulerProvider scheduler;

    private final MutableLiveData<List<Card>> requisites;
    private final SingleLiveEvent<Boolean> loading;
    private final MutableLiveData<Throwable> error;

    RequisitesViewModel(RequisitesRepository repository, SchedulerProvider scheduler) {
        this.requisites = new MutableLiveData<>();
        this.loading = new SingleLiveEvent<>();
        this.error = new MutableLiveData<>();
        this.repository = requireNonNull(repository);
        this.scheduler = requireNonNull(scheduler);
    }

    void loadRequisites() {
        // map runs before observeOn, so sorting happens on the repository's thread. Only the
        // LiveData updates move to the main thread.
        getDisposables().add(repository.getRequisites()
                .map(this::sortRequisites)
                .observeOn(scheduler.mainThread())
                .doOnSubscribe(this::onLoadStart)
                .doFinally(this::onLoadFinish)
                .subscribe(requisites::setValue, error::setValue)
        );
    }

    /**
     * doOnSubscribe runs on the thread that calls subscribe. setValue needs the main thread, so
     * callers must call from there, as the activity does.
     */
    private void onLoadStart(Disposable d) throws Exception {
        loading.setValue(true);
    }

    /**
     * doFinally runs after success, error or disposal, so the loading flag is always cleared.
     */
    private void onLoadFinish() throws Exception {
        loading.setValue(false);
    }

    void deleteRequisite(String requisiteId) {
        requireNonNull(requisiteId);
        getDisposables().add(repository.deleteRequisite(requisiteId)
                .observeOn(scheduler.mainThread())
                .doOnSubscribe(this::onDeleteStart)
                .doFinally(this::onDeleteFinish)
                .subscribe(() -> this.removeRequisite(requisiteId), error::setValue)
        );
    }

    private void onDeleteStart(Disposable disposable) throws Exception {
        loading.setValue(true);
    }

    private void onDeleteFinish() throws Exception {
        loading.setValue(false);
    }

    private void removeRequisite(String requisiteId) throws Exception {
        // Keeps the cards whose id does not match, ignoring case, so deleting "ab1" also removes a
        // card with id "AB1".
        requisites.setValue(CollectionUtils.filter(requisites.getValue(), item -> !item.getId().equalsIgnoreCase(requisiteId)));
    }

    LiveData<List<Card>> getRequisites() {
        return requisites;
    }

    LiveData<Throwable> getError() {
        return error;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    private List<Card> sortRequisites(List<Card> requisites) {
        requireNonNull(requisites);
        // The sort key is "name - currency" and the comparison is case-sensitive. For example,
        // "Bank - EUR" comes before "Bank - USD". The list is sorted in place, and the same list
        // is returned.
        Collections.sort(requisites, (v1, v2) -> String.format("%s - %s", v1.getBankPaymentSystem().getName(), v1.getBankPaymentSystem().getCurrencyId())
                .compareTo(String.format("%s - %s", v2.getBankPaymentSystem().getName(), v2.getBankPaymentSystem().getCurrencyId())));
        return requisites;
    }
}
