package io.totalcoin.lib.core.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.b.a_2;
import io.reactivex.b.b_2;

/**
 * A view model that collects Rx subscriptions and clears them when the view model is cleared.
 */
public class DisposableViewModel extends ViewModel {

    private final a_2 disposables = new a_2();

    public final a_2 getDisposables() {
        return disposables;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.c();
    }

    protected void addDisposable(b_2 disposable) {
        // Skips null and any disposable whose x_() returns true; all others are added to
        // disposables.
        if (disposable != null && !disposable.x_()) {
            disposables.b(disposable);
        }
    }
}
