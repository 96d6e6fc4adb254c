/*
 * Loads a wallet through ShareWalletRepository and exposes the result, the error and a loading
 * flag as LiveData for ShareAddressActivity to observe. loadWallet subscribes to the repository's
 * stream, switches delivery to the main thread, and raises the loading flag on subscribe and
 * lowers it when the stream ends. Its subscription is handed to addDisposable from
 * DisposableViewModel.
 */
package io.totalcoin.feature.wallet.impl.presentation.share.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.wallet.impl.sharewallet.ShareWalletRepository;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;
import io.totalcoin.lib.core.ui.viewmodel.SingleLiveEvent;
import io.totalcoin.lib.core.utils.ObjectUtils;

class ShareAddressViewModel extends DisposableViewModel {

    private final ShareWalletRepository repository;

    private final SchedulerProvider schedulers;

    private final MutableLiveData<Wallet> walletLiveData = new MutableLiveData<>();

    /**
     * The loading flag is a SingleLiveEvent, unlike the wallet and error holders, which are
     * MutableLiveData.
     */
    private final SingleLiveEvent<Boolean> loadingLiveData = new SingleLiveEvent<>();

    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    ShareAddressViewModel(ShareWalletRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    void loadWallet(String code) {
        // Each call starts a separate request; a success sets walletLiveData and a failure sets
        // errorLiveData.
        addDisposable(
                repository.loadWallet(ObjectUtils.requireNonNull(code))
                        .observeOn(schedulers.mainThread())
                        .doOnSubscribe(this::onRequestStarted)
                        .doFinally(this::onRequestFinished)
                        .subscribe(
                                walletLiveData::setValue,
                                errorLiveData::setValue
                        )
        );
    }

    private void onRequestStarted(Disposable disposable) throws Exception {
        loadingLiveData.setValue(true);
    }

    private void onRequestFinished() throws Exception {
        loadingLiveData.setValue(false);
    }

    LiveData<Wallet> getWallet() {
        return walletLiveData;
    }

    LiveData<Throwable> getError() {
        return errorLiveData;
    }

    LiveData<Boolean> getLoading() {
        return loadingLiveData;
    }
}
