/*
 * Loads system messages page by page from NoticesRepository and exposes them, together with
 * loading and error state, as LiveData. offset counts the pages already taken and total holds the
 * page count from the latest response; updateCounts moves offset on after each page, and
 * hasMorePages compares the two. reset starts again from the first page, loadNextPage adds the
 * next one, and appendMessages grows one list that it posts again each time. pageRequested keeps a
 * second loadNextPage from starting a fetch while a page is pending.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.more.impl.notices.NoticesRepository;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageList;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;

import java.util.List;

class SystemMessageListViewModel extends DisposableViewModel {

    private final NoticesRepository repository;
    private final SchedulerProvider schedulers;

    private final MutableLiveData<List<SystemMessage>> messages = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loading = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errors = new MutableLiveData<>();

    private int offset = 0;
    private int total = 0;

    private boolean pageRequested = false;

    SystemMessageListViewModel(NoticesRepository repository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }

    void reset() {
        offset = 0;
        total = 0;
        // The list is emptied in place, so the next appendMessages adds the first page to the same
        // list instance.
        if(messages.getValue() != null) {
            messages.getValue().clear();
        }
        fetchPage();
    }

    void loadNextPage() {
        if(!pageRequested) {
            pageRequested = true;
            this.fetchPage();
        }
    }

    boolean hasMorePages() {
        // Example with total 3: pages at offsets 0, 1 and 2 move offset to 1, 2 and 3; then 4 <= 3
        // is false and paging stops. A total of 0 never allows another page.
        return offset + 1 <= total;
    }

    LiveData<List<SystemMessage>> getMessages() {
        return messages;
    }

    LiveData<Throwable> getErrors() {
        return errors;
    }

    LiveData<Boolean> getLoading() {
        return loading;
    }

    private void fetchPage() {
        getDisposables().add(
                repository.getNotices(offset, 40)
                        .map(this::updateCounts)
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::showLoading)
                        .doFinally(this::hideLoading)
                        .subscribe(this::appendMessages, throwable -> {
                            // After an error updateCounts has not run, so offset is unchanged and
                            // the next scroll retries the same page.
                            pageRequested = false;
                            errors.postValue(throwable);
                        })
        );
    }

    private SystemMessageList updateCounts(SystemMessageList page) throws Exception {
        this.total = page.getTotalPages();
        if (hasMorePages()) {
            offset++;
        }
        return page;
    }

    private void showLoading(Disposable disposable) throws Exception {
        this.loading.setValue(true);
    }

    private void hideLoading() throws Exception {
        this.loading.setValue(false);
    }

    private void appendMessages(SystemMessageList page) throws Exception {
        List<SystemMessage> oldList = messages.getValue();
        if(oldList != null) {
            oldList.addAll(page.getMessageList());
            messages.postValue(oldList);
            pageRequested = false;
        } else {
            // The first page is posted as the repository's own list, and later pages are appended
            // to it.
            messages.postValue(page.getMessageList());
        }
    }
}
