/*
 * Fetches the current OTC user from the settings repository and exposes the user, any failure and
 * a loading flag as LiveData. Each loadSettings call runs one request, whose subscription is kept
 * in the inherited disposables container.
 */
package io.totalcoin.feature.otc.impl.presentation.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.otc.impl.domain.settings.SettingsRepository;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class SettingsViewModel extends DisposableViewModel {

    private final SettingsRepository repository;
    private final SchedulerProvider schedulers;

    private final MutableLiveData<OtcUser> settingsLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> loadingLiveData = new SingleLiveEvent<>();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    SettingsViewModel(SettingsRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    /**
     * Each call starts a new request, and overlapping calls are not merged. doOnSubscribe runs on
     * the calling thread, so call this on the main thread. observeOn moves results there, which
     * setValue requires. doFinally lowers the loading flag after success, error or disposal.
     */
    void loadSettings() {
        getDisposables().add(repository.getCurrentUser()
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(disposable -> this.onLoadStart(disposable))
                .doFinally(this::onLoadFinish)
                .subscribe(settingsLiveData::setValue, errorLiveData::setValue)
        );
    }

    private void onLoadStart(Disposable disposable) throws Exception {
        loadingLiveData.setValue(true);
    }

    private void onLoadFinish() throws Exception {
        loadingLiveData.setValue(false);
    }

    LiveData<OtcUser> getSettingsLiveData() {
        return settingsLiveData;
    }

    LiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
