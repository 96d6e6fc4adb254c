/*
 * Lets ViewModelProviders build a SystemMessageListViewModel with a notices repository and a
 * scheduler provider, which a no-argument construction could not supply. create never looks at the
 * requested class and returns this one view model, so the unchecked cast holds only when
 * SystemMessageListViewModel is asked for.
 */
package io.totalcoin.feature.more.impl.presentation.notices.messagelist;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.totalcoin.feature.more.impl.notices.NoticesRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;

class SystemMessageListViewModelFactory implements ViewModelProvider.Factory {

    private final NoticesRepository repository;
    private final SchedulerProvider schedulers;

    SystemMessageListViewModelFactory(NoticesRepository repository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new SystemMessageListViewModel(repository, schedulers);
    }
}
