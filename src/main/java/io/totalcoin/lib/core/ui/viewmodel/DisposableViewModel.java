package io.totalcoin.lib.core.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A view model that collects Rx subscriptions and clears them when the view model is cleared.
 */
public class DisposableViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public final CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    protected void addDisposable(Disposable disposable) {
        // Skips null and any disposable already disposed; all others are added to
        // disposables.
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }
}
