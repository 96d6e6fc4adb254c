/*
 * ViewModelProvider factory that builds ShareAddressViewModel with a repository and schedulers it
 * holds. Both are checked with ObjectUtils.requireNonNull at construction, and every create call
 * returns a new view model sharing them.
 */
package io.totalcoin.feature.wallet.impl.presentation.share.view;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.wallet.impl.sharewallet.ShareWalletRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class ShareAddressViewModelFactory implements ViewModelProvider.Factory {

    private final ShareWalletRepository repository;

    private final SchedulerProvider schedulers;

    ShareAddressViewModelFactory(ShareWalletRepository repository, SchedulerProvider schedulers) {
        this.repository = ObjectUtils.requireNonNull(repository);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: whatever class is asked for, a ShareAddressViewModel is returned
        // through an unchecked cast, so asking for another type fails at the caller with a
        // ClassCastException.
        @SuppressWarnings("unchecked")
        final T viewModel = (T) new ShareAddressViewModel(repository, schedulers);
        return viewModel;
    }
}
