/*
 * Holds the state of the username screen and runs its two repository calls: loading the user and
 * updating the name. Both calls share loadingState, which is switched on at subscription and off
 * in doFinally. Results go to userLiveData or savingState, and any failure goes to errorLiveData.
 * Subscriptions are added to the base class's disposables.
 */
package io.totalcoin.feature.more.impl.presentation.username;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.more.impl.username.UsernameRepository;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class UsernameViewModel extends DisposableViewModel {

    private final UsernameRepository repository;
    private final SchedulerProvider schedulers;

    private final MutableLiveData<User> userLiveData = new MutableLiveData<>();
    /**
     * Shared by loadUser and updateUsername, so an observer cannot tell a load from a save by this
     * flag alone.
     */
    private final SingleLiveEvent<Boolean> loadingState = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> savingState = new SingleLiveEvent<>();

    UsernameViewModel(UsernameRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    void loadUser() {
        // observeOn moves the result, the error and doFinally onto the main thread, where setValue
        // must run; doOnSubscribe runs on the thread that calls loadUser.
        getDisposables().add(repository.getUser()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe((Disposable disposable) -> onLoadStarted(disposable))
                .doFinally(() -> onLoadFinished())
                .subscribe(userLiveData::postValue, errorLiveData::postValue));
    }

    private void onLoadStarted(Disposable disposable) throws Exception {
        loadingState.setValue(true);
    }

    private void onLoadFinished() throws Exception {
        loadingState.setValue(false);
    }

    void updateUsername(String firstName, String lastName) {
        // updateName completes without a value, so success is signalled through savingState rather
        // than through a user.
        getDisposables().add(repository.updateName(firstName, lastName)
                .observeOn(schedulers.mainThread())
                .doOnSubscribe((Disposable disposable) -> onUpdateStarted(disposable))
                .doFinally(() -> onUpdateFinished())
                .subscribe(
                        () -> onUpdateSucceeded(),
                        errorLiveData::postValue));
    }

    private void onUpdateStarted(Disposable disposable) throws Exception {
        loadingState.setValue(true);
    }

    private void onUpdateFinished() throws Exception {
        loadingState.setValue(false);
    }

    private void onUpdateSucceeded() throws Exception {
        // savingState only ever receives true.
        savingState.setValue(true);
    }

    LiveData<User> getUserLiveData() {
        return userLiveData;
    }

    LiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    LiveData<Boolean> getSavingState() {
        return savingState;
    }
}
